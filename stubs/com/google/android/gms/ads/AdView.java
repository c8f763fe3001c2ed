package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: a plain, empty view that serves no ad. It has only
 * the members this project calls: a (load), b (resume), c (pause) and e (destroy).
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Context context) {
    }

    public void b() {
    }

    public void c() {
    }

    public void e() {
    }
}
