// Stand-in for MuPDF's MuPDFCore (com.artifex.mupdfdemo), a native PDF renderer that is not
// rebuilt here. It opens the file and counts its pages from the PDF itself; it renders nothing.
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    // a page object, not the /Pages nodes of the page tree
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final int pageCount;

    public MuPDFCore(Context context, String filename) throws Exception {
        File file = new File(filename);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        String pdf = new String(data, StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new Exception("Cannot open document: " + filename);
        }
        int count = 0;
        // Pages are counted by matching page objects in the raw bytes, so pages kept inside
        // compressed object streams are missed; MuPDF reads the page tree instead.
        for (Matcher m = PAGE.matcher(pdf); m.find(); ) {
            count++;
        }
        pageCount = count;
    }

    public int countPages() {
        return pageCount;
    }
}
