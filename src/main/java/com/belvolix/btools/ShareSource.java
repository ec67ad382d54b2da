/*
 * Callbacks that SocialButtons calls to fill the share Bundle before each share.
 */
package com.belvolix.btools;

import android.app.Activity;
import android.os.Bundle;

public interface ShareSource {
	Activity getShareActivity(Bundle bundle);
	void preparePlusShare(Bundle bundle);
	void prepareTwitterShare(Bundle bundle);
}
