/*
 * Collects one GetCarFromUserBean per vehicle element, copying its four attributes, and ignores
 * every other element and all text.
 */
package zjut.edu.soft.car.bean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * sax解析车辆列表xml
 */
public class CarListParse extends DefaultHandler {
	/**
	 * Accumulates across every document parsed with the same instance, so LoginCheck creates a new
	 * handler for each reply.
	 */
	private ArrayList<GetCarFromUserBean> carlist = new ArrayList<GetCarFromUserBean>();
	public ArrayList<GetCarFromUserBean> getCarlist(){
	    		return this.carlist;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Matches on qName only, and an attribute that is absent is stored as null.
		if(qName.equals("vehicle")){
			GetCarFromUserBean car = new GetCarFromUserBean();
			car.setUsername(attributes.getValue("username"));
			car.setMotor_id(attributes.getValue("motor_id"));
			car.setLicence(attributes.getValue("licence"));
			car.setDevice_num(attributes.getValue("device_num"));
			carlist.add(car);
		}
		   
		super.startElement(uri, localName, qName, attributes);
	}

}
