/*
 * Holds one CRM chance record as private fields with getter and setter pairs, and no accessor
 * checks or converts anything. Serializable covers the nested clues list too, so each
 * CRMLibraryListData in it must itself be serializable for the record to serialize.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CRMChanceBean implements Serializable {

  private int chance_type;

  /**
   * market_amount is a String, so the amount is carried as text and no arithmetic happens here.
   */
  private String market_amount;
  private String name;
  private int market_stage;
  /**
   * Dates and times in this class are strings kept as received.
   */
  private String statement_date;
  private String owner_name;

  /**
   * getClues returns the same list object that was set, so changes made through it show up in this
   * bean.
   */
  private ArrayList<CRMLibraryListData> clues;

  private String remark;

  /**
   * chance_name and name are separate fields, and neither accessor fills one from the other.
   */
  private String chance_name;

  private String owner;

  private String owner_img;

  private String update_time;

  private String active_time;

  public String getChance_name() {
    return chance_name;
  }

  public void setChance_name(String chance_name) {
    this.chance_name = chance_name;
  }

  public String getMarket_amount() {
    return market_amount;
  }

  public void setMarket_amount(String market_amount) {
    this.market_amount = market_amount;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getMarket_stage() {
    return market_stage;
  }

  public void setMarket_stage(int market_stage) {
    this.market_stage = market_stage;
  }

  public String getStatement_date() {
    return statement_date;
  }

  public void setStatement_date(String statement_date) {
    this.statement_date = statement_date;
  }

  public int getChance_type() {
    return chance_type;
  }

  public void setChance_type(int chance_type) {
    this.chance_type = chance_type;
  }

  public int getChance_source() {
    return chance_source;
  }

  public void setChance_source(int chance_source) {
    this.chance_source = chance_source;
  }

  /**
   * chance_source is declared after its accessors, which does not change behaviour; like
   * chance_type and market_stage, it defaults to 0.
   */
  private int chance_source;

  public ArrayList<CRMLibraryListData> getClues() {
    return clues;
  }

  public void setClues(ArrayList<CRMLibraryListData> clues) {
    this.clues = clues;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getOwner_name() {
    return owner_name;
  }

  public void setOwner_name(String owner_name) {
    this.owner_name = owner_name;
  }

  public String getOwner_img() {
    return owner_img;
  }

  public void setOwner_img(String owner_img) {
    this.owner_img = owner_img;
  }

  public String getUpdate_time() {
    return update_time;
  }

  public void setUpdate_time(String update_time) {
    this.update_time = update_time;
  }

  public String getActive_time() {
    return active_time;
  }

  public void setActive_time(String active_time) {
    this.active_time = active_time;
  }
}
