/*
 * Tracking result record with a business id, codes, a state and a list of trace entries that
 * starts empty.
 */
package com.calvomex.bargin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流实体
 */

public class Express {

    public String EBusinessID;

    public List<ExpressItem> Traces = new ArrayList<>();

    public String code;
    public String ShipperCode;
    public String expcode;
    public String LogisticCode;
    public String State;

}
