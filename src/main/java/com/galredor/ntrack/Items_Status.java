/*
 * Serializable holder for eight string fields (backdoor, cam1, atm, skim, fire, cam2, atmsite,
 * remark), each with a plain getter and setter and no checks.
 */
package com.galredor.ntrack;

import java.io.Serializable;

public class Items_Status implements Serializable{
/**
 * All fields start as null until their setter runs; being Serializable lets instances go into a
 * Bundle through putSerializable.
 */
String backdoor,cam1,atm,skim,fire,cam2,atmsite,remark;

public String getBackdoor() {
	return backdoor;
}

public void setBackdoor(String backdoor) {
	this.backdoor = backdoor;
}

public String getCam1() {
	return cam1;
}

public void setCam1(String cam1) {
	this.cam1 = cam1;
}

public String getAtm() {
	return atm;
}

public void setAtm(String atm) {
	this.atm = atm;
}

public String getSkim() {
	return skim;
}

public void setSkim(String skim) {
	this.skim = skim;
}

public String getFire() {
	return fire;
}

public void setFire(String fire) {
	this.fire = fire;
}

public String getCam2() {
	return cam2;
}

public void setCam2(String cam2) {
	this.cam2 = cam2;
}

public String getAtmsite() {
	return atmsite;
}

public void setAtmsite(String atmsite) {
	this.atmsite = atmsite;
}

public String getRemark() {
	return remark;
}

public void setRemark(String remark) {
	this.remark = remark;
}


}
