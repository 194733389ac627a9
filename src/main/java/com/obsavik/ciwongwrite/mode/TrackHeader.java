/*
 * Holds the metadata of a recording, and format() writes it as a Head element with one param
 * element per field, using the attribute names from TrackBase. The setters store values without
 * checking them.
 */
package com.obsavik.ciwongwrite.mode;

/**
 * <Head>
 *      <param name="CreateTime" value="..."/>
 *      <param name="RecTime" value="..."/>
 *      <param name="Width" value="..."/>
 *      <param name="Height" value="..."/>
 *      <param name="BgColor" value="..."/>
 * </Head>
 */
public class TrackHeader {
    private String createTime;
    private float recTime;
    private int width;
    private int height;
    private int bgColor;
    /**
     * Stored and returned only. format() does not write it.
     */
    private int totalFrames;
    
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getRecTime() {
        return recTime;
    }

    public void setRecTime(float recTime) {
        this.recTime = recTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
    
    public int getTotalFrames() {
        return totalFrames;
    }

    public void setTotalFrames(int totalFrames) {
        this.totalFrames = totalFrames;
    }

    public String format() {
	    // createTime is inserted as is: null becomes the text "null", and quotes or angle brackets
	    // are not escaped.
	    String createTimeAttr = " " + TrackBase.HEADER_VALUE + "=\"" + createTime + "\"";

        // The float is converted by string concatenation: 12.5f gives "12.5" and 3f gives "3.0".
        String recTimeAttr = " " + TrackBase.HEADER_VALUE + "=\"" + recTime
                + "\"";

        String widthAttr = " " + TrackBase.HEADER_VALUE + "=\"" + width + "\"";

        String heightAttr = " " + TrackBase.HEADER_VALUE + "=\"" + height
                + "\"";

        // Written as lowercase hex with no prefix. Colors with the alpha high bit set are negative
        // ints and get a minus sign: 0xFF000000 gives "-1000000".
        String bgColorAttr = " " + TrackBase.HEADER_VALUE + "=\""
                + Integer.toString(bgColor, 16) + "\"";

        // The element and attribute names come from TrackBase constants, so changing those changes
        // this output.
        return "<Head>" + "<param name=\"" + TrackBase.CREATE_TIME + "\""
                + createTimeAttr + "/>" + "<param name=\"" + TrackBase.REC_TIME
                + "\"" + recTimeAttr + "/>" + "<param name=\""
                + TrackBase.WIDTH + "\"" + widthAttr + "/>" + "<param name=\""
                + TrackBase.HEIGHT + "\"" + heightAttr + "/>" + "<param name=\""
                + TrackBase.BG_COLOR + "\"" + bgColorAttr + "/>" + "</Head>";
    }
}
