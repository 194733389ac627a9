package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 单词跟读评测上传（/word/voice/upload）的返回：总分、录音地址和逐词逐音素的得分
 */
public class WordFollowingBean extends BaseBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseBean {
        private int score;
        private String voiceUrl;
        private List<LinesBean> lines;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public List<LinesBean> getLines() {
            return lines;
        }

        public void setLines(List<LinesBean> lines) {
            this.lines = lines;
        }

        public static class LinesBean extends BaseBean {
            private String sample;
            private float score;
            private List<WordsBean> words;

            public String getSample() {
                return sample;
            }

            public void setSample(String sample) {
                this.sample = sample;
            }

            public float getScore() {
                return score;
            }

            public void setScore(float score) {
                this.score = score;
            }

            public List<WordsBean> getWords() {
                return words;
            }

            public void setWords(List<WordsBean> words) {
                this.words = words;
            }

            public static class WordsBean extends BaseBean {
                private String text;
                /** 4 静音（text 为 sil），7 停顿 */
                private int type;
                private float score;
                private List<SubwordsBean> subwords;

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public float getScore() {
                    return score;
                }

                public void setScore(float score) {
                    this.score = score;
                }

                public List<SubwordsBean> getSubwords() {
                    return subwords;
                }

                public void setSubwords(List<SubwordsBean> subwords) {
                    this.subwords = subwords;
                }

                public static class SubwordsBean extends BaseBean {
                    private String subtext;
                    private float score;

                    public String getSubtext() {
                        return subtext;
                    }

                    public void setSubtext(String subtext) {
                        this.subtext = subtext;
                    }

                    public float getScore() {
                        return score;
                    }

                    public void setScore(float score) {
                        this.score = score;
                    }
                }

            }

        }

    }

}
