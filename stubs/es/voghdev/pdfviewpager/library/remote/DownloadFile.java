// Replacement for PDFViewPager's download type: what a download's listener hears.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {

        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** Bytes read so far, and the size the server gave (-1 when it gave none). */
        void onProgressUpdate(int progress, int total);
    }
}
