/*
 * Plain holder for one city record: name, string code, numeric postcode, first letter, and two
 * integer sort orders for province and city. It has no logic of its own, and every field is set
 * and read only through its own accessor.
 */
package com.welrolio.map.setting;

public class City {
	private String name;
	private String code;
	private int Postcode;
	private String first_letter;
	private int province_order;
	private int city_order;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getPostcode() {
		return Postcode;
	}
	public void setPostcode(int postcode) {
		Postcode = postcode;
	}
	public String getFirst_letter() {
		return first_letter;
	}
	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}
	public int getProvince_order() {
		return province_order;
	}
	public void setProvince_order(int province_order) {
		this.province_order = province_order;
	}
	public int getCity_order() {
		return city_order;
	}
	public void setCity_order(int city_order) {
		this.city_order = city_order;
	}
	
	

}
