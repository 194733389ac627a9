/*
 * Book or product entry that EpaperRequest requests in several forms: paged service books,
 * autonomic study books, and the bookcase lists inside UserEpage. It carries package and product
 * ids, display text, grade and period data, a nested Server and three boolean flags. Identity
 * rests on packageId alone: equals and hashCode treat two entries with the same non-null packageId
 * as one, whatever their other fields hold. serverId, serverName and isExpire have only getters,
 * so they can be filled only by parsing.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class EpaperInfo extends BaseBean {
    /**
     * These two are public, so code may read or write them directly; isBookCase has no accessor at
     * all.
     */
    public String productId;
    public int isBookCase;
    private String packageId;
    private String productName;
    private String cover;
    private String bookIntro;
    private int packageType;
    private int subjectId;
    private int isFree;
    private int isExpire;
    private int required;
    private Server server;
    private int serverId;
    private String serverName;
    private int grade;
    private String gradeName;
    private int salesType;
    private int period;
    private String periodName;
    private long length;
    private int size;
    private boolean added;
    private boolean addEntrance;
    private boolean selectDelete;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is always equal to itself. Otherwise o must be an EpaperInfo, and this
        // packageId must be non-null and equal to o's. Two entries both holding "p1" but with
        // different productIds are equal, while two entries with null packageIds are equal only if
        // they are the same object.
        return o == this || o instanceof EpaperInfo && packageId != null && packageId.equals(((EpaperInfo) o).packageId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal package ids give equal hashes, and a null id falls back to the
        // identity hash, just as equals falls back to identity. Don't change packageId while the
        // object is in a HashSet or is a HashMap key, or lookups will miss it.
        return packageId == null ? System.identityHashCode(this) : packageId.hashCode();
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBookIntro() {
        return bookIntro;
    }

    public void setBookIntro(String bookIntro) {
        this.bookIntro = bookIntro;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getIsExpire() {
        return isExpire;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGrade(String grade) {
        // A null string becomes 0; any other string must parse as a decimal int. So "3" gives 3,
        // while "" or "three" throws NumberFormatException from Integer.parseInt.
        this.grade = grade == null ? 0 : Integer.parseInt(grade);
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isAddEntrance() {
        return addEntrance;
    }

    public void setAddEntrance(boolean addEntrance) {
        this.addEntrance = addEntrance;
    }

    public boolean isSelectDelete() {
        return selectDelete;
    }

    public void setSelectDelete(boolean selectDelete) {
        this.selectDelete = selectDelete;
    }

    /**
     * Service that a product belongs to. EpaperRequest.getServicesList also requests it on its
     * own, as the element type of a List<EpaperInfo.Server>.
     */
    public static class Server extends BaseBean {
        private int id;
        private String name;
        private String logo;
        /**
         * Separate from EpaperInfo.required: setting one leaves the other unchanged.
         */
        private int required;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }
    }
}
