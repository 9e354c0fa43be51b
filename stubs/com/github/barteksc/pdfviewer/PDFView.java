// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer, not served; a renderer on native
// pdfium). Nothing is rendered: load() reads the file, counts its page objects ("/Type /Page") and reports
// page 0 of that count to the OnPageChangeListener.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    static int countPages(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        String text = new String(data, Charset.forName("ISO-8859-1"));
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF file: " + file);
        }
        Matcher m = PAGE.matcher(text);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {
        private final File mFile;
        private OnPageChangeListener mListener;

        Configurator(File file) {
            mFile = file;
        }

        /**
         * Ignored: pages are never laid out here, while the library places them side by side when
         * this is true.
         */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mListener = listener;
            return this;
        }

        /** Opens the file; a file that cannot be read or is no PDF throws (unchecked). */
        public void load() {
            int count;
            try {
                count = countPages(mFile);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            if (mListener != null && count > 0) {
                mListener.onPageChanged(0, count);
            }
        }
    }
}
