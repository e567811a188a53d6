package me.zang.android.view.activity;

import android.widget.SeekBar;

class PdfViewActivity$2 implements SeekBar.OnSeekBarChangeListener {
    PdfViewActivity$2(PdfViewActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                  }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Jumps only when the drag ends, so the reader changes page once per drag. Progress equals the
     * zero-based page index because max is count - 1.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.readerView.setDisplayedViewIndex(seekBar.getProgress());
    }

    final PdfViewActivity activity;
  }
