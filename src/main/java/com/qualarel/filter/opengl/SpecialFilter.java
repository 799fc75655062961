/*
 * Lists the filters that OpenGLSpecialFilter can wrap, each tied to a GL filter class. getFilter
 * instantiates that class through its public no-argument constructor, so each call returns a new,
 * independent instance.
 */
package com.qualarel.filter.opengl;

import com.qualarel.filter.opengl.filter.BoxBlurFilter;
import com.qualarel.filter.opengl.filter.OpenGLFilterInf;
import com.qualarel.filter.opengl.filter.SharpenFilter;

import java.lang.reflect.InvocationTargetException;

public enum SpecialFilter {
	/**
	 * 模糊
	 */
	BLUR(BoxBlurFilter.class),
	/**
	 * 模糊
	 */
	BLUR_HOR(BoxBlurFilter.BlurFilterHorizontal.class),
	/**
	 * 模糊
	 */
	BLUR_VER(BoxBlurFilter.BlurFilterVertical.class),
	/**
	 * 锐化
	 */
	SHARPEN(SharpenFilter.class),
	;
	private Class<? extends OpenGLFilterInf> mFilterClass;
	 SpecialFilter(Class<? extends OpenGLFilterInf> clazz) {
		 this.mFilterClass = clazz;
	}
	 
	 public OpenGLFilterInf getFilter() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
		// getConstructor finds only public constructors, so a class without a public no-arg
		// constructor throws NoSuchMethodException; an exception inside the constructor arrives
		// wrapped in InvocationTargetException.
		return this.mFilterClass.getConstructor().newInstance();
	 }
}
