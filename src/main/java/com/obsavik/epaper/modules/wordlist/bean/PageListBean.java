/*
 * One word entry: id, content text, a ResourceBean of material, a RecordsBean of score, lines and
 * audio url, and a selected flag. Only selected, the symbol, the score and the lines have setters,
 * so those alone can change after the entry is filled.
 */
package com.obsavik.epaper.modules.wordlist.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class PageListBean extends BaseBean {
    private String wordId;
    private String content;
    private ResourceBean resource;
    private RecordsBean records;
    /**
     * Starts false; keeping it on the entry makes selection travel with each word through list
     * updates.
     */
    private boolean selected;

    public String getWordId() {
        return wordId;
    }

    public String getContent() {
        return content;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public RecordsBean getRecords() {
        return records;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Static nested, so it needs no enclosing instance. It holds an audio url, a symbol (the only
     * field with a setter), pretatuins, picture_url, syllable and a SentencesBean list.
     */
    public static class ResourceBean extends BaseBean {
        private String audioUrl;
        private String symbol;
        private String pretatuins;
        private String picture_url;
        private String syllable;
        private List<SentencesBean> sentences;

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getPretatuins() {
            return pretatuins;
        }

        public String getPicture_url() {
            return picture_url;
        }

        public String getSyllable() {
            return syllable;
        }

        public List<SentencesBean> getSentences() {
            return sentences;
        }
    }

    /**
     * Each instance wraps one text string, which is null until filled.
     */
    public static class SentencesBean extends BaseBean {
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * score starts at 0 and lines at null until filled or set. audioUrl has no setter, so it keeps
     * its filled value.
     */
    public static class RecordsBean extends BaseBean {
        private int score;
        private String lines;
        private String audioUrl;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getLines() {
            return lines;
        }

        public void setLines(String lines) {
            this.lines = lines;
        }

        public String getAudioUrl() {
            return audioUrl;
        }
    }
}
