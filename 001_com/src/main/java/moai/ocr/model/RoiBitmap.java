/*
 * Holds a region of interest for one source image: its corner points, a rotation value, the chosen
 * filter, and cache keys derived from the image id for the upright image and each filtered
 * variant, in full and small size. The keys are built once in the public constructor and then
 * carried through Parcel round trips, so the receiving side addresses the same cache entries.
 * getIdForFilter maps a filter to its full-size key, and removeAllCache evicts the ten derived
 * keys.
 */
package moai.ocr.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

import moai.ocr.activity.imageedit.BitmapEditActivity.BitmapFilter;

public class RoiBitmap implements Parcelable {

    public static final Creator<RoiBitmap> CREATOR = new Creator<RoiBitmap>() {
        @Override
        public RoiBitmap createFromParcel(Parcel in) {
            return new RoiBitmap(in);
        }

        @Override
        public RoiBitmap[] newArray(int size) {
            return new RoiBitmap[size];
        }
    };
    /**
     * Stored and returned by reference, so getPoints and setPoints share the caller's array;
     * copyPoints is the way to get an independent copy.
     */
    private Point[] points;
    private String bmpId;
    /**
     * Written to and read from the parcel, but assigned nowhere else in this class, so it stays 0
     * for instances made by the public constructor.
     */
    private int degree;
    private String uprightId;

    private String sharpenId;
    private String sharpenSmallId;
    private String binaryId;
    private String binarySmallId;
    private String brightId;
    private String brightSmallId;
    private String grayId;
    private String graySmallId;
    private String uprightSmallId;

    /**
     * New instances start on SHARPEN; a parcel can restore null here when it carries -1.
     */
    private BitmapFilter filter=BitmapFilter.SHARPEN;

    public RoiBitmap(String bmpId, Point[] points) {
        super();
        this.bmpId = bmpId;
        this.points = points;
        // Every key is bmpId plus a fixed suffix, for example bmpId "a1" gives "a1_upright" here
        // and "a1_upright_gray_small" for the small gray key.
        this.uprightId=bmpId+"_upright";
        this.uprightSmallId=bmpId+"_upright_small";

        this.sharpenId=bmpId+"_upright_sharpen";
        this.sharpenSmallId=bmpId+"_upright_sharpen_small";

        this.binaryId=bmpId+"_upright_bintray";
        this.binarySmallId=bmpId+"_upright_bintray_small";

        this.brightId=bmpId+"_upright_bright";
        this.brightSmallId=bmpId+"_upright_bright_small";

        this.grayId=bmpId+"_upright_gray";
        this.graySmallId=bmpId+"_upright_gray_small";

    }

    /**
     * Reads must follow writeToParcel exactly: points, bmpId, filter, degree, then the five
     * full-size keys, then the five small keys.
     */
    protected RoiBitmap(Parcel in) {
        points = in.createTypedArray(Point.CREATOR);
        bmpId = in.readString();
        int tmpFilter = in.readInt();
        // The ordinal indexes values(), so reordering the enum's constants changes which filter an
        // existing parcel restores.
        filter = tmpFilter == -1 ? null : BitmapFilter.values()[tmpFilter];
        degree = in.readInt();
        uprightId = in.readString();

        sharpenId = in.readString();

        binaryId = in.readString();

        brightId = in.readString();

        grayId = in.readString();

        uprightSmallId=in.readString();

        sharpenSmallId=in.readString();

        binarySmallId = in.readString();

        brightSmallId = in.readString();

        graySmallId=in.readString();
    }

    @Override
    public String toString() {
        return "RoiBitmap{" +
                "bmpId='" + bmpId + '\'' +
                ", points=" + Arrays.toString(points) +
                ", filter=" + filter +
                ", degree=" + degree +
                ", bmpUprightId='" + uprightId + '\'' +
                ", bmpUpright_filter_sharpen_id='" + sharpenId + '\'' +
                ", bmpUpright_filter_bintray_id='" + binaryId + '\'' +
                ", bmpUpright_filter_bright_id='" + brightId + '\'' +
                ", bmpUpright_filter_gray_id='" + grayId + '\'' +
                ", bmpUpright_small_Id='" + uprightSmallId + '\'' +
                ", bmpUpright_filter_sharpen_small_id='" + sharpenSmallId + '\'' +
                ", bmpUpright_filter_bintray_small_id='" + binarySmallId + '\'' +
                ", bmpUpright_filter_bright_small_id='" + brightSmallId + '\'' +
                ", bmpUpright_filter_gray_small_id='" + graySmallId + '\'' +
                '}';
    }

    /**
     * Builds new Point objects, so the caller may edit the result without moving this region's
     * corners; a null array or null element throws NullPointerException.
     */
    public Point[] copyPoints(){
        Point[] result=new Point[points.length];
        for(int i=0,len=points.length;i<len;i++){
            result[i]=new Point(points[i].x,points[i].y);
        }

        return result;
    }

    public String getBmpId() {
        return bmpId;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }

    public String getUprightId() {
        return uprightId;
    }

    public String getBinaryId() {
        return binaryId;
    }

    public String getBrightId() {
        return brightId;
    }

    public String getGrayId() {
        return grayId;
    }

    public String getSharpenId() {
        return sharpenId;
    }


    public BitmapFilter getFilter() {
        return filter;
    }

    /**
     * Switching on a null filter throws NullPointerException, which getFilterId hits after a
     * parcel restored a null filter; a constant not listed here yields "".
     */
    public String getIdForFilter(BitmapFilter filter){
        switch (filter){
            case BRIGHT:
                return getBrightId();
            case BINARY:
                return getBinaryId();
            case GRAY:
                return getGrayId();
            case SHARPEN:
                return getSharpenId();
            case ORIGIN:
                return getUprightId();
        }
        return "";
    }
    public String getFilterId() {
        return getIdForFilter(filter);
    }

    /**
     * Removes the ten derived keys but not bmpId itself, and calls flush once after all removals.
     */
    public void removeAllCache(ImageCache imageCache){
        Log.i("RoiBitmap","BEGIN removeAllCache");
        imageCache.remove(this.binaryId);
        imageCache.remove(this.brightId);
        imageCache.remove(this.grayId);
        imageCache.remove(this.sharpenId);
        imageCache.remove(this.binarySmallId);
        imageCache.remove(this.brightSmallId);
        imageCache.remove(this.graySmallId);
        imageCache.remove(this.sharpenSmallId);
        imageCache.remove(getUprightId());
        imageCache.remove(this.uprightSmallId);
        imageCache.flush();
        Log.i("RoiBitmap","END removeAllCache");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(points, flags);
        dest.writeString(bmpId);
        // -1 stands for a null filter, matching the check in the Parcel constructor.
        dest.writeInt(filter == null ? -1 : filter.ordinal());
        dest.writeInt(degree);
        dest.writeString(uprightId);

        dest.writeString(sharpenId);

        dest.writeString(binaryId);

        dest.writeString(brightId);

        dest.writeString(grayId);

        dest.writeString(uprightSmallId);

        dest.writeString(sharpenSmallId);

        dest.writeString(binarySmallId);

        dest.writeString(brightSmallId);

        dest.writeString(graySmallId);
    }
}
