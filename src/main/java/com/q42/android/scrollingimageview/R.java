package com.q42.android.scrollingimageview;

public final class R {

    public static final class styleable {

        public static final int[] ParallaxView = {
                2130772503,
                2130772504,
                2130772505,
                2130772506
        };
        public static final int ParallaxView_speed = 0;
        public static final int ParallaxView_src = 1;
        public static final int ParallaxView_sceneLength = 2;
        public static final int ParallaxView_randomness = 3;

    }

}
