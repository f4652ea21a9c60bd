/*
 * Holds one diary entry: the linked mood, text, place and coordinates, weather, timestamps and
 * sync and visibility flags. It can be handed between Android components as a Parcelable. Values
 * arrive through the constructors, the setters or a field-by-field copy in Update. getContent and
 * getTickers turn null into an empty string, and getMoodTitle fills a missing title from the mood
 * table through the DAO session of BaseDBManager. writeToParcel and the Parcel constructor move
 * all 22 fields in one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.jalvazo.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvazo.db.BaseDBManager;

public class MoodaDiary implements Parcelable {
    /**
     * Stays 0 unless the (id, emptyMood) constructor, a full constructor, setId, Update or the
     * parcel supplies a value.
     */
    private  long id = 0;
    /**
     * 心情id
     */
    private long moodid;
    /**
     * May be null or empty; getMoodTitle then looks the title up once by moodid and keeps the
     * result here.
     */
    private String moodTitle;
    /**
     * 是否解析了节假日信息
     */
    private boolean alreadyInitHoliday ;
    /**
     * 是否已上传到服务器
     */
    private boolean alreadyUploadToServer;
    /**
     * 描述内容
     */
    private String content;
    private boolean isAllResUpload;
    /**
     * 经度
     */
    private double longitude ;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 地名
     */
    private String locationName;
    /**
     * 天气id
     */
    private int weather = -1;
    /**
     * 创建时间
     */
    private String createdAt;
    private String image_url;
    /**
     * opType and rowVersion are set only by the 22-argument constructor, their setters and the
     * parcel; Update leaves both as they were.
     */
    private  int opType;
    private int rowVersion;
    /**
     * 是否有动画
     */
    private boolean isAnimation;
    /**
     * 是否删除
     */
    private boolean isDeleted;
    /**
     * 是否隐藏
     */
    private boolean isHide;
    /**
     * 记录date 是否是节假日
     */
    private boolean isHoliday;
    /**
     * The (id, emptyMood) constructor sets this flag and always pairs it with moodid -1.
     */
    private boolean emptyMood ;

    /**
     * Reads go through getTickers, which hands back an empty string in place of null.
     */
    private String tickers;

    private String updatedAt;

    /**
     * Leaves every field at its default: id 0, weather -1, other numbers 0, flags false and
     * strings null.
     */
    public MoodaDiary() {
    }

    /**
     * Copies each field from diary into this instance, except opType and rowVersion, which keep
     * their current values. A null diary throws NullPointerException on the first read. Strings
     * are shared rather than duplicated, which is harmless because Java strings are immutable.
     */
    public void Update(MoodaDiary diary) {
        this.id = diary.id;
        this.moodid = diary.moodid;
        this.moodTitle = diary.moodTitle;
        this.alreadyInitHoliday = diary.alreadyInitHoliday;
        this.alreadyUploadToServer = diary.alreadyUploadToServer;
        this.content = diary.content;
        this.isAllResUpload = diary.isAllResUpload;
        this.longitude = diary.longitude;
        this.latitude = diary.latitude;
        this.locationName = diary.locationName;
        this.weather = diary.weather;
        this.createdAt = diary.createdAt;
        this.emptyMood = diary.emptyMood;
        this.image_url = diary.image_url;
        this.isAnimation = diary.isAnimation;
        this.isDeleted = diary.isDeleted;
        this.isHide = diary.isHide;
        this.isHoliday = diary.isHoliday;
        this.tickers = diary.tickers;
        this.updatedAt = diary.updatedAt;
    }


    public boolean getAlreadyInitHoliday() {
        return this.alreadyInitHoliday;
    }


    public void setAlreadyInitHoliday(boolean alreadyInitHoliday) {
        this.alreadyInitHoliday = alreadyInitHoliday;
    }


    /**
     * setContent(null) is allowed and stored as null, but callers reading through here always get
     * a non-null string.
     */
    public String getContent() {
        if(this.content == null){
            return "";
        }
        return this.content;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public boolean getIsAllResUpload() {
        return this.isAllResUpload;
    }


    public void setIsAllResUpload(boolean isAllResUpload) {
        this.isAllResUpload = isAllResUpload;
    }


    public double getLongitude() {
        return this.longitude;
    }


    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public double getLatitude() {
        return this.latitude;
    }


    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public String getLocationName() {
        return this.locationName;
    }


    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }


    public String getCreatedAt() {
        return this.createdAt;
    }


    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }


    public long getId() {
        return this.id;
    }


    public void setId(long id) {
        this.id = id;
    }


    public long getMoodid() {
        return this.moodid;
    }


    public void setMoodid(long moodid) {
        this.moodid = moodid;
    }


    public boolean getAlreadyUploadToServer() {
        return this.alreadyUploadToServer;
    }


    public void setAlreadyUploadToServer(boolean alreadyUploadToServer) {
        this.alreadyUploadToServer = alreadyUploadToServer;
    }


    public int getWeather() {
        return this.weather;
    }


    public void setWeather(int weather) {
        this.weather = weather;
    }


    public int getRowVersion() {
        return this.rowVersion;
    }


    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }


    public int getOpType() {
        return this.opType;
    }


    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * getIsDeleted and isDeleted read the same field, and setIsDeleted and setDeleted write it, so
     * either naming style stays in step.
     */
    public boolean getIsDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean getIsAnimation() {
        return this.isAnimation;
    }

    public void setIsAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    /**
     * Same value as getAlreadyInitHoliday; both accessor styles read the one field.
     */
    public boolean isAlreadyInitHoliday() {
        return alreadyInitHoliday;
    }

    public boolean isAlreadyUploadToServer() {
        return alreadyUploadToServer;
    }

    /**
     * Same field as getIsAnimation; setAnimation and setIsAnimation both write it.
     */
    public boolean isAnimation() {
        return isAnimation;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setAnimation(boolean animation) {
        isAnimation = animation;
    }

    public boolean getEmptyMood() {
        return emptyMood;
    }

    public void setEmptyMood(boolean emptyMood) {
        this.emptyMood = emptyMood;
    }

    /**
     * Duplicate of getEmptyMood over the same field.
     */
    public boolean isEmptyMood() {
        return emptyMood;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean getIsHide() {
        return this.isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * getIsHide and isHide read one field, and setIsHide and setHide both write it.
     */
    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean getIsHoliday() {
        return this.isHoliday;
    }

    public void setIsHoliday(boolean isHoliday) {
        this.isHoliday = isHoliday;
    }

    /**
     * Writes the same field as setIsHoliday.
     */
    public void setHoliday(boolean holiday) {
        isHoliday = holiday;
    }

    /**
     * Same null-to-empty rule as getContent; the stored field may still be null and is parcelled
     * as null.
     */
    public String getTickers() {
        if (tickers == null) {
            return  "";
        }
        return tickers;
    }



    public void setTickers(String tickers) {
        this.tickers = tickers;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setMoodTitle(String moodTitle) {
        this.moodTitle = moodTitle;
    }

    public String getMoodTitle() {
        // Falls back to the title of the linked mood when none is stored
        if(moodTitle==null || moodTitle.isEmpty()){
            // Runs a database query on every call while the title is null or empty. If no mood row
            // has this moodid, for example the moodid of -1 set by the (id, emptyMood)
            // constructor, nothing is stored and the next call queries again.
            Mood unique = BaseDBManager.getInstance().getDaoSession().getMoodDao().queryBuilder().where(MoodDao.Properties.Id.eq(moodid)).unique();
            if(unique!=null) {
                // Caches the found title in the field, so later calls skip the query, and the
                // title then also travels through Update and the parcel.
                moodTitle = unique.getTitle();
            }
        }
            // Can still be null or empty when no matching mood row was found.
            return moodTitle;
    }


    /**
     * Sets only moodid; id stays 0, weather -1 and every flag false.
     */
    public MoodaDiary(long moodid) {
        this.moodid = moodid;
    }

    /**
     * moodid is forced to -1 whatever mood the caller may have in mind; all fields other than id
     * and emptyMood keep their defaults.
     */
    public MoodaDiary(long id ,boolean emptyMood) {
        this.moodid = -1L;
        this.id = id;
        this.emptyMood = emptyMood;
    }

    /**
     * Sets every field except opType and rowVersion, which stay 0. The parameters follow the same
     * order as writeToParcel, from id through updatedAt.
     */
    public MoodaDiary(long id, long moodid, String moodTitle, boolean alreadyInitHoliday, boolean alreadyUploadToServer, String content, boolean isAllResUpload, double longitude, double latitude, String locationName, int weather, String createdAt, boolean emptyMood, String image_url, boolean isAnimation, boolean isDeleted, boolean isHide, boolean isHoliday , String tickers , String updatedAt) {
        this.id = id;
        this.moodid = moodid;
        this.moodTitle = moodTitle;
        this.alreadyInitHoliday = alreadyInitHoliday;
        this.alreadyUploadToServer = alreadyUploadToServer;
        this.content = content;
        this.isAllResUpload = isAllResUpload;
        this.longitude = longitude;
        this.latitude = latitude;
        this.locationName = locationName;
        this.weather = weather;
        this.createdAt = createdAt;
        this.emptyMood = emptyMood;
        this.image_url = image_url;
        this.isAnimation = isAnimation;
        this.isDeleted = isDeleted;
        this.isHide = isHide;
        this.isHoliday = isHoliday;
        this.tickers =tickers;
        this.updatedAt = updatedAt;
    }

    /**
     * Same as the 20-argument form with opType and rowVersion added last, the same place they take
     * at the end of the parcel.
     */
    public MoodaDiary(long id, long moodid, String moodTitle, boolean alreadyInitHoliday, boolean alreadyUploadToServer, String content, boolean isAllResUpload, double longitude, double latitude, String locationName, int weather, String createdAt, boolean emptyMood, String image_url, boolean isAnimation, boolean isDeleted, boolean isHide, boolean isHoliday , String tickers , String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.moodid = moodid;
        this.moodTitle = moodTitle;
        this.alreadyInitHoliday = alreadyInitHoliday;
        this.alreadyUploadToServer = alreadyUploadToServer;
        this.content = content;
        this.isAllResUpload = isAllResUpload;
        this.longitude = longitude;
        this.latitude = latitude;
        this.locationName = locationName;
        this.weather = weather;
        this.createdAt = createdAt;
        this.emptyMood = emptyMood;
        this.image_url = image_url;
        this.isAnimation = isAnimation;
        this.isDeleted = isDeleted;
        this.isHide = isHide;
        this.isHoliday = isHoliday;
        this.tickers =tickers;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion =rowVersion;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only primitives and strings, with no file descriptors.
        return 0;
    }

    /**
     * The write order here must match the read order in MoodaDiary(Parcel) field for field, since
     * a parcel carries no field names. Adding a field means adding it at the same position in both
     * places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.moodid);
        dest.writeString(this.moodTitle);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.alreadyInitHoliday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alreadyUploadToServer ? (byte) 1 : (byte) 0);
        // Parcel.writeString accepts null and readString returns null for it, so null strings
        // survive the round trip unchanged.
        dest.writeString(this.content);
        dest.writeByte(this.isAllResUpload ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.locationName);
        dest.writeInt(this.weather);
        dest.writeString(this.createdAt);
        dest.writeByte(this.emptyMood ? (byte) 1 : (byte) 0);
        dest.writeString(this.image_url);
        dest.writeByte(this.isAnimation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHide ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHoliday ? (byte) 1 : (byte) 0);
        dest.writeString(this.tickers);
        dest.writeString(this.updatedAt);
        // These two go last, after updatedAt, so the reader must take them in that same final
        // position.
        dest.writeInt(this.opType);
        dest.writeInt(this.rowVersion);
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    protected MoodaDiary(Parcel in) {
        this.id = in.readLong();
        this.moodid = in.readLong();
        this.moodTitle = in.readString();
        // A byte written as 1 gives true and 0 gives false, mirroring the writer's encoding.
        this.alreadyInitHoliday = in.readByte() != 0;
        this.alreadyUploadToServer = in.readByte() != 0;
        this.content = in.readString();
        this.isAllResUpload = in.readByte() != 0;
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.locationName = in.readString();
        this.weather = in.readInt();
        this.createdAt = in.readString();
        this.emptyMood = in.readByte() != 0;
        this.image_url = in.readString();
        this.isAnimation = in.readByte() != 0;
        this.isDeleted = in.readByte() != 0;
        this.isHide = in.readByte() != 0;
        this.isHoliday = in.readByte() != 0;
        this.tickers = in.readString();
        this.updatedAt = in.readString();
        // Reading these two last matches their position at the end of writeToParcel; a shorter
        // stream would leave the read order out of step.
        this.opType = in.readInt();
        this.rowVersion = in.readInt();
    }

    /**
     * The Android framework looks this field up by the exact name CREATOR when unparcelling, so it
     * has to stay public static final with this name.
     */
    public static final Parcelable.Creator<MoodaDiary> CREATOR = new Parcelable.Creator<MoodaDiary>() {
        @Override
        public MoodaDiary createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the fields back in write
            // order.
            return new MoodaDiary(source);
        }

        @Override
        public MoodaDiary[] newArray(int size) {
            // Returns an array of the given length with every slot null, for the framework to fill
            // when it unparcels arrays of this type.
            return new MoodaDiary[size];
        }
    };
}
