/*
 * Carries the user id and login-check value produced by a successful login, and makes them
 * Parcelable so they can pass between Android components.
 */
package zjut.edu.soft.car.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLoginBean implements Parcelable{

	public static final Parcelable.Creator<UserLoginBean> CREATOR = new Creator<UserLoginBean>() {  
         
        @Override  
        public UserLoginBean[] newArray(int size) {  
             return new UserLoginBean[size];  
        }  
         
        @Override  
        public UserLoginBean createFromParcel(Parcel source) {  
         UserLoginBean one = new UserLoginBean();  
         // The read order, userid then checklogin, mirrors writeToParcel, so both sides must
         // change together.
         one.userid = source.readString();  
         one.checklogin = source.readString();
         return one;  
        }  
    };
	private String userid;
	private String checklogin;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getChecklogin() {
		return checklogin;
	}
	public void setChecklogin(String checklogin) {
		this.checklogin = checklogin;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userid);
        dest.writeString(this.checklogin);
		
	}
}
