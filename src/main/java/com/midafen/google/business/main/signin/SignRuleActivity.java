/*
 * Toolbar-based activity whose onCreate only defers to the base class and adds no behaviour.
 */
package com.midafen.google.business.main.signin;

import android.os.Bundle;

import com.solmetec.library.base.activity.BaseToolBarActivity;

public class SignRuleActivity extends BaseToolBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

}
