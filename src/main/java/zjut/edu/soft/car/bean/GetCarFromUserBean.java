/*
 * Holds one vehicle entry returned for a user and makes it Parcelable so it can pass between
 * Android components. writeToParcel and CREATOR handle the four strings in the same order, because
 * a Parcel is read back by position rather than by name.
 */
package zjut.edu.soft.car.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCarFromUserBean implements Parcelable{
	
	public static final Parcelable.Creator<GetCarFromUserBean> CREATOR = new Creator<GetCarFromUserBean>() {  
         
        @Override  
        public GetCarFromUserBean[] newArray(int size) {  
             return new GetCarFromUserBean[size];  
        }  
         
        @Override  
        public GetCarFromUserBean createFromParcel(Parcel source) {  
         // Reads the fields in exactly the order writeToParcel writes them. Reordering either side
         // alone would shift values into the wrong fields.
         GetCarFromUserBean one = new GetCarFromUserBean();  
         one.username = source.readString();  
         one.motor_id = source.readString();
         one.licence = source.readString();
         one.device_num = source.readString();
         return one;  
        }  
    };
	private String username;
	private String motor_id;
	private String licence;
	private String device_num;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMotor_id() {
		return motor_id;
	}
	public void setMotor_id(String motor_id) {
		this.motor_id = motor_id;
	}
	public String getLicence() {
		return licence;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public String getDevice_num() {
		return device_num;
	}
	public void setDevice_num(String device_num) {
		this.device_num = device_num;
	}
	@Override
	public int describeContents() {
		// Zero, because the object carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.username);
		dest.writeString(this.motor_id);
		dest.writeString(this.licence);
		dest.writeString(this.device_num);
		
	}
	
}
