/*
 * Contract for checking the server for a newer app version, plus download.
 */
package com.renterix.qzm.servier;

import com.renterix.qzm.common.UltraApplication;

public interface VersionService {

	/** True when the server offers a higher version than the installed one. */
	boolean isUpdate(UltraApplication ultraApplication);

	String download();
}
