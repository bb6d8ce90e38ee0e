/*
 * Shows the personal center screen by creating a PersonFragment in onCreate and handing it to
 * setContentFragment.
 */
package com.ximalaya.ting.android.tv.activity.login;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.login.PersonFragment;

public class PersonCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(PersonFragment.newInstance());
    }
}
