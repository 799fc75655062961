/*
 * Holds seven image adjustments (brightness, contrast, saturation, temperature, sharpen, blur,
 * vignette) as fractions. Each getter without "Percent" maps its fraction linearly onto that
 * adjustment's MIN..MAX integer range. Equality and hashing cover all seven fractions. reset
 * restores every fraction to its default.
 */
package com.qualarel.zphoto.bean;

import java.io.Serializable;

public class ImageAdjust implements Serializable {

	public static final int BRIGHTNESS = 0;

	public static final int CONTRAST = 1;

	public static final int SATURATION = 2;

	public static final int TEMPERATURE = 3;

	public static final int SHARPEN = 4;

	public static final int BLUR = 5;

	public static final int VIGNETTE = 6;

	/**
	 * Integer ranges used by the int getters. Each default is the value its default fraction maps
	 * to.
	 */
	public static final int BRIGHTNESS_MIN = 40;

	public static final int BRIGHTNESS_DEFAULT = 100;

	public static final int BRIGHTNESS_MAX = 160;

	public static final int SATURATION_MIN = 0;

	public static final int SATURATION_DEFAULT = 100;

	public static final int SATURATION_MAX = 200;

	public static final int CONTRAST_MIN = 50;

	public static final int CONTRAST_DEFAULT = 100;

	public static final int CONTRAST_MAX = 150;

	public static final int TEMPERATURE_MIN = 0;

	public static final int TEMPERATURE_DEFAULT = 100;

	public static final int TEMPERATURE_MAX = 200;

	public static final int VIGNETTE_MIN = 0;

	public static final int VIGNETTE_DEFAULT = 0;

	public static final int VIGNETTE_MAX = 100;

	public static final int SHARPEN_MIN = 0;

	public static final int SHARPEN_DEFAULT = 0;

	public static final int SHARPEN_MAX = 100;

	public static final int BLUR_MIN = 0;

	public static final int BLUR_DEFAULT = 0;

	public static final int BLUR_MAX = 50;

	/**
	 * Default fractions. For example, brightness 0.5 gives (int)(0.5 * 120) + 40 = 100 =
	 * BRIGHTNESS_DEFAULT, and sharpen 0.0 gives 0 = SHARPEN_DEFAULT.
	 */
	public static final float SATURATION_PERCENT_DEFAULT = 0.5f;

	public static final float BRIGHTNESS_PERCENT_DEFAULT = 0.5f;

	public static final float CONTRAST_PERCENT_DEFAULT = 0.5f;

	public static final float TEMPERATURE_PERCENT_DEFAULT = 0.5f;

	public static final float SHARPEN_PERCENT_DEFAULT = 0.0f;

	public static final float BLUR_PERCENT_DEFAULT = 0.0f;

	public static final float VIGNETTE_PERCENT_DEFAULT = 0.0f;

	private static final long serialVersionUID = 1L;

	private float saturationPercent = SATURATION_PERCENT_DEFAULT;

	private float brightnessPercent = BRIGHTNESS_PERCENT_DEFAULT;

	private float contrastPercent = CONTRAST_PERCENT_DEFAULT;

	private float temperaturePercent = TEMPERATURE_PERCENT_DEFAULT;

	private float sharpenPercent = SHARPEN_PERCENT_DEFAULT;

	private float blurPercent = BLUR_PERCENT_DEFAULT;

	private float vigenttePercent = VIGNETTE_PERCENT_DEFAULT;

	/**
	 * Compares the seven fractions with ==, so 0.0 and -0.0 count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ImageAdjust) {
			ImageAdjust compare = (ImageAdjust) o;
			if (compare.getBrightnessPercent() == this.brightnessPercent
					&& compare.getBlurPercent() == this.blurPercent
					&& compare.getContrastPercent() == this.contrastPercent
					&& compare.getSaturationPercent() == this.saturationPercent
					&& compare.getSharpenPercent() == this.sharpenPercent
					&& compare.getTemperaturePercent() == this.temperaturePercent
					&& compare.getVigenttePercent() == this.vigenttePercent
			) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = floatHash(saturationPercent);
		result = 31 * result + floatHash(brightnessPercent);
		result = 31 * result + floatHash(contrastPercent);
		result = 31 * result + floatHash(temperaturePercent);
		result = 31 * result + floatHash(sharpenPercent);
		result = 31 * result + floatHash(blurPercent);
		result = 31 * result + floatHash(vigenttePercent);
		return result;
	}

	/**
	 * Maps 0.0 and -0.0 to the same hash so that equal objects under the == comparison in equals
	 * also hash alike.
	 */
	private static int floatHash(float f) {
		return f == 0.0f ? 0 : Float.floatToIntBits(f);
	}

	public void reset() {
		this.brightnessPercent = BRIGHTNESS_PERCENT_DEFAULT;
		this.saturationPercent = SATURATION_PERCENT_DEFAULT;
		this.contrastPercent = CONTRAST_PERCENT_DEFAULT;
		this.temperaturePercent = TEMPERATURE_PERCENT_DEFAULT;
		this.blurPercent = BLUR_PERCENT_DEFAULT;
		this.sharpenPercent = SHARPEN_PERCENT_DEFAULT;
		this.vigenttePercent = VIGNETTE_PERCENT_DEFAULT;
	}

	public float getSaturationPercent() {
		return saturationPercent;
	}

	/**
	 * Setters store any value without clamping. A fraction outside 0..1 makes the int getters
	 * return values outside MIN..MAX.
	 */
	public void setSaturationPercent(float saturationPercent) {
		this.saturationPercent = saturationPercent;
	}

	public float getBrightnessPercent() {
		return brightnessPercent;
	}

	public void setBrightnessPercent(float brightnessPercent) {
		this.brightnessPercent = brightnessPercent;
	}

	public float getContrastPercent() {
		return contrastPercent;
	}

	public void setContrastPercent(float contrastPercent) {
		this.contrastPercent = contrastPercent;
	}


	public float getTemperaturePercent() {
		return temperaturePercent;
	}

	public void setTemperaturePercent(float temperaturePercent) {
		this.temperaturePercent = temperaturePercent;
	}

	public float getVigenttePercent() {
		return vigenttePercent;
	}

	public void setVigenttePercent(float vigenttePercent) {
		this.vigenttePercent = vigenttePercent;
	}

	public float getSharpenPercent() {
		return sharpenPercent;
	}

	public void setSharpenPercent(float sharpenPercent) {
		this.sharpenPercent = sharpenPercent;
	}

	public float getBlurPercent() {
		return blurPercent;
	}

	public void setBlurPercent(float blurPercent) {
		this.blurPercent = blurPercent;
	}

	/**
	 * The cast truncates toward zero before MIN is added. For example, 0.33 gives (int)(0.33 *
	 * 120) + 40 = 39 + 40 = 79.
	 */
	public int getBrightness() {
		return (int) (brightnessPercent * (BRIGHTNESS_MAX - BRIGHTNESS_MIN)) + BRIGHTNESS_MIN;
	}

	public int getSharpen() {
		return (int) (sharpenPercent * (SHARPEN_MAX - SHARPEN_MIN)) + SHARPEN_MIN;
	}

	public int getSaturation() {
		return (int) (saturationPercent * (SATURATION_MAX - SATURATION_MIN)) + SATURATION_MIN;
	}

	public int getBlur() {
		return (int) (blurPercent * (BLUR_MAX - BLUR_MIN)) + BLUR_MIN;
	}

	public int getTemperature() {
		return (int) (temperaturePercent * (TEMPERATURE_MAX - TEMPERATURE_MIN)) + TEMPERATURE_MIN;
	}

	public int getContrast() {
		return (int) (contrastPercent * (CONTRAST_MAX - CONTRAST_MIN)) + CONTRAST_MIN;
	}

	public int getVignette() {
		return (int) (vigenttePercent * (VIGNETTE_MAX - VIGNETTE_MIN)) + VIGNETTE_MIN;
	}

}
