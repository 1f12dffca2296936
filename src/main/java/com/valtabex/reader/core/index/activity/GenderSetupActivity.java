/*
 * Shows the gender setup layout only; it reads no extras, sets no title and registers no event
 * handler.
 */
package com.valtabex.reader.core.index.activity;

import android.os.Bundle;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.common.core.base.BaseActivity;

public class GenderSetupActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gender_setup);
    }
}
