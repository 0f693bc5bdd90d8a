/*
 * One trace entry holding its AcceptStation and AcceptTime strings.
 */
package com.calvomex.bargin.bean;

public class ExpressItem {

    public String AcceptStation;

    public String AcceptTime;

}
