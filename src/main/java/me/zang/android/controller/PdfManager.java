/*
 * Opens a PDF through MuPDFCore and keeps the last document that opened. On failure it logs the
 * exception message and returns null, while any previously kept document remains.
 */
package me.zang.android.controller;

import android.content.Context;

import com.artifex.mupdfdemo.MuPDFCore;

import me.zang.android.util.Logger;

public class PdfManager {
    private MuPDFCore document;
    private final Context context;

    public PdfManager(Context context) {
        this.context = context;
    }


    public MuPDFCore openDocument(String path) {
        try {
            document = new MuPDFCore(context, path);
        } catch (Exception e) {
            logError(e.getMessage());
            return null;
        }

        return document;
    }

    private void logError(String message) {
        Logger.debug("PDFManager", message);
    }

    public MuPDFCore getDocument() {
        return document;
    }
}
