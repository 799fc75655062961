/*
 * Holds seven image adjustment settings as fractions and converts each one to an integer on its
 * own scale with MIN + (int)((MAX - MIN) * fraction). Setters store fractions as given, the int
 * getters derive values on demand, and reset puts every fraction back to its default. equals and
 * hashCode both cover all seven fractions, and the class is Serializable, so a settings object can
 * be passed or stored whole. The int constants 0 to 6 name the adjustment kinds.
 */
package com.qualarel.nocroppics.bean;

import java.io.Serializable;

public class ImageAdjust implements Serializable {

    /**
     * Identifiers for the seven adjustment kinds, numbered 0 to 6.
     */
    public final static int BRIGHTNESS = 0;//亮度
    public final static int CONTRAST = 1;//对比度
    public final static int SATURATION = 2;//饱和度
    public final static int TEMPERATURE = 3;//色温
    public final static int SHARPEN = 4;//锐化
    public final static int BLUR = 5;//模糊
    public final static int VIGNETTE = 6;//晕影

    private static final long serialVersionUID = 1L;
    /**
     * Each *_PERCENT_DEFAULT maps to its *_DEFAULT through the getters: brightness gives 40 +
     * (int)(120 * 0.5) = 100, contrast gives 50 + (int)(100 * 0.5) = 100, and saturation and
     * temperature give 0 + (int)(200 * 0.5) = 100. Sharpen, blur and vignette start at 0.0 and
     * give 0.
     */
    public static final int SATURATION_MIN = 0;
    public static final int SATURATION_MAX = 200;
    public static final int SATURATION_DEFAULT = 100;
    public static final float SATURATION_PERCENT_DEFAULT = 0.5f;
    public static final int BRIGHTNESS_MAX = 160;
    public static final int BRIGHTNESS_MIN = 40;
    public static final int BRIGHTNESS_DEFAULT = 100;
    public static final float BRIGHTNESS_PERCENT_DEFAULT = 0.5f;
    public static final int CONTRAST_MAX = 150;
    public static final int CONTRAST_MIN = 50;
    public static final int CONTRAST_DEFAULT = 100;
    public static final float CONTRAST_PERCENT_DEFAULT = 0.5f;
    public static final int TEMPERATURE_MIN = 0;
    public static final int TEMPERATURE_MAX = 200;
    public static final int TEMPERATURE_DEFAULT = 100;
    public static final float TEMPERATURE_PERCENT_DEFAULT = 0.5f;
    public static final int SHARPEN_MIN = 0;
    public static final int SHARPEN_MAX = 100;
    public static final int SHARPEN_DEFAULT = 0;
    public static final float SHARPEN_PERCENT_DEFAULT = 0.0f;
    public static final int BLUR_MIN = 0;
    public static final int BLUR_MAX = 50;
    public static final int BLUR_DEFAULT = 0;
    public static final float BLUR_PERCENT_DEFAULT = 0.0f;
    public static final int VIGNETTE_MIN = 0;
    public static final int VIGNETTE_MAX = 100;
    public static final int VIGNETTE_DEFAULT = 0;
    public static final float VIGNETTE_PERCENT_DEFAULT = 0.0f;
    /**
     * 饱和度百分比
     */
    private float saturationPercent = SATURATION_PERCENT_DEFAULT;
    /**
     * 亮度百分比
     */
    private float brightnessPercent = BRIGHTNESS_PERCENT_DEFAULT;
    /**
     * 对比度百分比
     */
    private float contrastPercent = CONTRAST_PERCENT_DEFAULT;
    /**
     * 色温百分比
     */
    private float temperaturePercent = TEMPERATURE_PERCENT_DEFAULT;
    /**
     * 锐化百分比
     */
    private float sharpenPercent = SHARPEN_PERCENT_DEFAULT;
    /**
     * 模糊百分比
     */
    private float blurPercent = BLUR_PERCENT_DEFAULT;
    /**
     * 晕影百分比
     */
    private float vigenttePercent = VIGNETTE_PERCENT_DEFAULT;

    public ImageAdjust() {

    }

    @Override
    public boolean equals(Object o) {
        // Also returns false for null, since instanceof fails on null.
        if (!(o instanceof ImageAdjust))
            return false;

        ImageAdjust that = (ImageAdjust) o;

        // Uses exact float comparison, so values reached by different arithmetic may not match.
        // All seven adjustments, vignette included, are compared.
        if (that.getBrightnessPercent() == brightnessPercent && that.getBlurPercent() == blurPercent && that
                .getContrastPercent() == contrastPercent && that.getSaturationPercent() == saturationPercent && that
                .getSharpenPercent() == sharpenPercent && that.getTemperaturePercent()
                == temperaturePercent && that.getVigenttePercent() == vigenttePercent) {
            return true;
        } else {

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines all seven fractions in a fixed order with the usual 31 multiplier, matching the
        // fields that equals compares.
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
     * equals treats 0.0f and -0.0f as equal through ==, but floatToIntBits gives them different
     * bits, so both hash to 0 to keep equal objects on the same hash.
     */
    private static int floatHash(float f) {
        return f == 0.0f ? 0 : Float.floatToIntBits(f);
    }


    /**
     * Restores every fraction, so afterwards equals returns true against a new ImageAdjust().
     */
    public void reset() {
        brightnessPercent = BRIGHTNESS_PERCENT_DEFAULT;
        saturationPercent = SATURATION_PERCENT_DEFAULT;
        contrastPercent = CONTRAST_PERCENT_DEFAULT;
        temperaturePercent = TEMPERATURE_PERCENT_DEFAULT;

        blurPercent = BLUR_PERCENT_DEFAULT;
        sharpenPercent = SHARPEN_PERCENT_DEFAULT;
        vigenttePercent = VIGNETTE_PERCENT_DEFAULT;
    }


    public float getSaturationPercent() {
        return saturationPercent;
    }

    /**
     * No clamping here or in the other setters: a fraction outside 0..1 makes the matching int
     * getter return a value outside its MIN..MAX range.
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
     * The cast truncates toward zero, so a fraction of 0.333 gives 40 + (int)(39.96) = 79, and a
     * fraction of 1.0 gives BRIGHTNESS_MAX, 160.
     */
    public int getBrightness() {
        int distance = BRIGHTNESS_MAX - BRIGHTNESS_MIN;
        return BRIGHTNESS_MIN + (int) (distance * brightnessPercent);
    }

    public int getSharpen() {
        int distance = SHARPEN_MAX - SHARPEN_MIN;
        return SHARPEN_MIN + (int) (distance * sharpenPercent);
    }

    public int getSaturation() {
        int distance = SATURATION_MAX - SATURATION_MIN;
        return SATURATION_MIN + (int) (distance * saturationPercent);
    }

    /**
     * Example: a blur fraction of 0.5 gives 0 + (int)(50 * 0.5) = 25.
     */
    public int getBlur() {
        int distance = BLUR_MAX - BLUR_MIN;
        return BLUR_MIN + (int) (distance * blurPercent);
    }

    public int getTemperature() {
        int distance = TEMPERATURE_MAX - TEMPERATURE_MIN;
        return TEMPERATURE_MIN + (int) (distance * temperaturePercent);
    }

    public int getContrast() {
        int distance = CONTRAST_MAX - CONTRAST_MIN;
        return CONTRAST_MIN + (int) (distance * contrastPercent);
    }

    public int getVignette() {
        int distance = VIGNETTE_MAX - VIGNETTE_MIN;
        return VIGNETTE_MIN + (int) (distance * vigenttePercent);
    }


    @Override
    public String toString() {
        // Prints the raw fractions, not the derived int values.
        return "ImageAdjust{" +
                "saturationPercent=" + saturationPercent +
                ", brightnessPercent=" + brightnessPercent +
                ", contrastPercent=" + contrastPercent +
                ", temperaturePercent=" + temperaturePercent +
                ", sharpenPercent=" + sharpenPercent +
                ", blurPercent=" + blurPercent +
                ", vigenttePercent=" + vigenttePercent +
                '}';
    }

}
