// Replacement for pdfium's document types: a PDF's information (Meta) and outline entries (Bookmark),
// as the PDFView replacement reads them with Apache PDFBox.
package com.shockwave.pdfium;

import java.util.List;

public class PdfDocument {

    private PdfDocument() {
    }

    /** The document information; a field the PDF doesn't set is null. Dates are the PDF's own strings. */
    public static class Meta {
        private final String title, author, subject, keywords, creator, producer, creationDate, modDate;

        public Meta(String title, String author, String subject, String keywords, String creator,
                String producer, String creationDate, String modDate) {
            this.title = title;
            this.author = author;
            this.subject = subject;
            this.keywords = keywords;
            this.creator = creator;
            this.producer = producer;
            this.creationDate = creationDate;
            this.modDate = modDate;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }

    /** An outline entry: its title, the index of the page it points to (-1 for none), and its children. */
    public static class Bookmark {
        private final String title;
        private final long pageIdx;
        private final List<Bookmark> children;

        public Bookmark(String title, long pageIdx, List<Bookmark> children) {
            this.title = title;
            this.pageIdx = pageIdx;
            this.children = children;
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
