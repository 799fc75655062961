package com.qualarel.zphoto.manager;

/**
 * The single-photo editor's watermark controller: the multi-photo editor's controller kept as one
 * instance, which the editor, its count check and the text font code all reach through
 * getInstance() until uninstall().
 */
public class CustomeWatermarkController extends com.qualarel.nocroppics.manager.CustomeWatermarkController {

	private static CustomeWatermarkController INSTANCE = null;

	public static synchronized CustomeWatermarkController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CustomeWatermarkController();
		}
		return INSTANCE;
	}

	private CustomeWatermarkController() {
	}

	/**
	 * The next getInstance() builds a new controller.
	 */
	@Override
	public void uninstall() {
		synchronized (CustomeWatermarkController.class) {
			if (INSTANCE == this) {
				INSTANCE = null;
			}
		}
	}
}
