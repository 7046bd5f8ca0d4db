package com.evlaren.widget;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int CircularImageView_ci_borderColor = 0;
        public static final int CircularImageView_ci_borderWidth = 1;
        public static final int CircularImageView_ci_checked = 2;
        public static final int CircularImageView_ci_checkedStateBackgroundColor = 3;
        public static final int CircularImageView_ci_placeholderBackgroundColor = 4;
        public static final int CircularImageView_ci_placeholderText = 5;
        public static final int CircularImageView_ci_placeholderTextColor = 6;
        public static final int CircularImageView_ci_placeholderTextSize = 7;
        public static final int CircularImageView_ci_shadowColor = 8;
        public static final int CircularImageView_ci_shadowRadius = 9;
        public static final int[] CircularImageView = {
                R.attr.ci_borderColor,
                R.attr.ci_borderWidth,
                R.attr.ci_checked,
                R.attr.ci_checkedStateBackgroundColor,
                R.attr.ci_placeholderBackgroundColor,
                R.attr.ci_placeholderText,
                R.attr.ci_placeholderTextColor,
                R.attr.ci_placeholderTextSize,
                R.attr.ci_shadowColor,
                R.attr.ci_shadowRadius
        };
    }

    public static final class attr {
        private attr() {
        }

        public static final int ci_borderColor = 2130968733;
        public static final int ci_borderWidth = 2130968734;
        public static final int ci_checked = 2130968735;
        public static final int ci_checkedStateBackgroundColor = 2130968736;
        public static final int ci_placeholderBackgroundColor = 2130968737;
        public static final int ci_placeholderText = 2130968738;
        public static final int ci_placeholderTextColor = 2130968739;
        public static final int ci_placeholderTextSize = 2130968740;
        public static final int ci_shadowColor = 2130968741;
        public static final int ci_shadowRadius = 2130968742;
    }
}
