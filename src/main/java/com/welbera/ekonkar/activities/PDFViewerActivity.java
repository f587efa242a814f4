/*
 * Shows a PDF bundled in the app's assets, chosen by the "name" string in the arguments bundle.
 * onCreateView inflates the layout, puts the name in the header and turns it into an asset file
 * name with getFileName. It then hands that file to the PDFView builder. The builder calls back
 * into onPageChanged as pages change and into loadComplete once the document opens. loadComplete
 * only writes the document's metadata and its bookmark tree to the log.
 */
package com.welbera.ekonkar.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class PDFViewerActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private static final String TAG = "PDFViewerActivity";
    PDFView pdfView;
    /**
     * Last page reported by onPageChanged, and the page the viewer opens on when displayFromAsset
     * runs. It starts at 0, the first page, and only holds its value for the life of this
     * instance.
     */
    Integer pageNumber = 0;
    String pdfFileName;
    /**
     * These constants are the asset names that getFileName can return; each must match a file in
     * the assets folder.
     */
    public static final String SAMPLE_FILE_tav = "tavprasadsavaiye.pdf";
    public static final String SAMPLE_FILE_asadivar = "asadivar.pdf";
    public static final String SAMPLE_FILE_barahmah = "baarhmaahaamaajh.pdf";
    public static final String SAMPLE_FILE_anand = "anandsahib.pdf";
    public static final String SAMPLE_FILE_Ardas = "Ardas.pdf";
    public static final String SAMPLE_FILE_chapi = "chaupaisahib.pdf";
    public static final String SAMPLE_FILE_ShabdHazare = "ShabadHazaarey.pdf";
    public static final String SAMPLE_FILE_rehras = "rehraassahib.pdf";
    public static final String SAMPLE_FILE_sukhmanisahib = "sukhmanisahib.pdf";
    public static final String SAMPLE_FILE_Japji = "japjisahib.pdf";
    public static final String SAMPLE_FILE_Jaap = "jaapsahib.pdf";
    public static final String SAMPLE_FILE_slok = "slok_mohalla.pdf";
    public static final String SAMPLE_FILE_kirtan = "kirtansohila.pdf";
    Toolbar mToolbar;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Returns a new instance on every call, not the receiver, and the new one has no arguments
     * set. A caller must supply the "name" argument before the view is created, since onCreateView
     * reads it.
     */
    public PDFViewerActivity getInstance() {
        return new PDFViewerActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdfviewer, container, false);
        // Precondition: the arguments bundle must exist and hold "name". A null bundle or a
        // missing key throws a NullPointerException here or in the Log and replace calls below.
        Bundle mArgs = getArguments();
        pdfFileName = mArgs.getString("name");
        // initViews must run before displayFromAsset because it assigns pdfView, which the loader
        // uses.
        initViews(view);
        Log.e("pdfFileName", pdfFileName);
        // Only spaces are removed before the lookup. For example, "Japji Sahib" becomes
        // "JapjiSahib.pdf", matches "japjisahib.pdf" regardless of case, and loads
        // SAMPLE_FILE_Japji.
        String fileName = getFileName(pdfFileName.replace(" ", "").concat(".pdf"));
        displayFromAsset(fileName);
        return view;
    }

    private void initViews(View view) {
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView headerView = (TextView) view.findViewById(R.id.header);
        headerView.setText(pdfFileName);
        ImageView backView = (ImageView) view.findViewById(R.id.back);
        backView.setVisibility(View.VISIBLE);
        // Logs a select_content event with a fixed item id of 1 each time the view is created.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundleItem = new Bundle();
        bundleItem.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        bundleItem.putString(FirebaseAnalytics.Param.ITEM_NAME, "Jaap gurbani ");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleItem);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Displays the given PDF file from the assets folder.
     */
    private void displayFromAsset(String fileName) {
        // onPageChange(this) keeps pageNumber current, and onLoad(this) routes the finished load
        // to loadComplete. The chain only takes effect when load() is called at the end.
        pdfView.fromAsset(fileName)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(getActivity()))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;

    }

    @Override
    public void loadComplete(int nbPages) {
        // Reads metadata from the loaded document, so it is only valid inside this callback or
        // later.
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Walks the bookmarks depth-first, adding one dash per level: top-level entries log with "-"
     * and their children with "--". An empty list logs nothing.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }


    // Maps the requested name to an asset file, falling back to slok_mohalla.pdf
    private String getFileName(String fileName) {

        // Each name is compared ignoring case. Names with underscores or other characters never
        // match, because the caller only strips spaces. For example, "Slok Mohalla" becomes
        // "SlokMohalla.pdf", matches nothing above, and reaches the default branch.
        if (fileName.equalsIgnoreCase("japjisahib.pdf")) {
            return SAMPLE_FILE_Japji;
        } else if (fileName.equalsIgnoreCase("jaapsahib.pdf")) {
            return SAMPLE_FILE_Jaap;
        } else if (fileName.equalsIgnoreCase("chaupaisahib.pdf")) {
            return SAMPLE_FILE_chapi;
        } else if (fileName.equalsIgnoreCase("kirtansohila.pdf")) {
            return SAMPLE_FILE_kirtan;
        } else if (fileName.equalsIgnoreCase("rehraassahib.pdf")) {
            return SAMPLE_FILE_rehras;
        } else if (fileName.equalsIgnoreCase("anandsahib.pdf")) {
            return SAMPLE_FILE_anand;
        } else if (fileName.equalsIgnoreCase("Ardas.pdf")) {
            return SAMPLE_FILE_Ardas;
        } else if (fileName.equalsIgnoreCase("asadivar.pdf")) {
            return SAMPLE_FILE_asadivar;
        } else if (fileName.equalsIgnoreCase("baarhmaahaamaajh.pdf")) {
            return SAMPLE_FILE_barahmah;
        } else if (fileName.equalsIgnoreCase("ShabadHazaarey.pdf")) {
            return SAMPLE_FILE_ShabdHazare;
        } else if (fileName.equalsIgnoreCase("sukhmanisahib.pdf")) {
            return SAMPLE_FILE_sukhmanisahib;
        } else if (fileName.equalsIgnoreCase("tavprasadsavaiye.pdf")) {
            return SAMPLE_FILE_tav;
        } else {
            return SAMPLE_FILE_slok;
        }
    }
}
