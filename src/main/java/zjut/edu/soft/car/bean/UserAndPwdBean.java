/*
 * Carries a user name and password between components as a Parcelable: writeToParcel writes the
 * name and then the password, and CREATOR reads them back in that order into a new bean.
 */
package zjut.edu.soft.car.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAndPwdBean implements Parcelable{

	public static final Parcelable.Creator<UserAndPwdBean> CREATOR = new Creator<UserAndPwdBean>() {  
         
        @Override  
        public UserAndPwdBean[] newArray(int size) {  
             return new UserAndPwdBean[size];  
        }  
         
        @Override  
        public UserAndPwdBean createFromParcel(Parcel source) {  
         UserAndPwdBean one = new UserAndPwdBean();  
         // The read order must match the write order below; swapping either side swaps the two
         // values.
         one.username = source.readString();  
         one.password = source.readString();
         return one;  
        }  
    };
	private String username;
	private String password;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so 0.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.username);
		dest.writeString(this.password);
	}
}
