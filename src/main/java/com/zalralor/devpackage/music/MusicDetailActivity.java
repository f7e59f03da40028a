package com.zalralor.devpackage.music;

// PLACEHOLDER until issue 4 lands
public class MusicDetailActivity extends com.zalralor.framework.BaseActivity {
}
