package me.zang.android.view.activity;

import android.app.Activity;
import android.view.MotionEvent;

import com.artifex.mupdfdemo.MuPDFReaderView;

class PdfViewActivity$1 extends MuPDFReaderView {
            PdfViewActivity$1(PdfViewActivity activity, Activity parentActivity) {
                super(parentActivity);
                this.activity = activity;
            }

            /**
             * Runs when the reader settles on page i. It passes the zero-based index and total so
             * the slider and label follow swipes.
             */
            @Override
            protected void onMoveToChild(int i) {
                activity.showPage(i, activity.core.countPages());
                super.onMoveToChild(i);
            }

            /**
             * Any single tap toggles the bottom bar. It returns false without calling super.
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                activity.toggleBottomBar();
                return false;
            }

    final PdfViewActivity activity;
        }
