/*
 * Holds one member list entry. The head picture is kept as a java.io.File reference, while every
 * other field is a string.
 */
package com.example.liul.json;

import java.io.File;

public class MemberList 
{
	private String id ;
	private   File head_pic;
	private String people_name;
	private String people_address;
	private String level;
	private String skill;
	
	
	/**
	 * Takes its values in the order the fields are declared; nothing is checked, and the File
	 * reference is stored exactly as given.
	 */
	public MemberList(String id, File head_pic, String people_name,
			String people_address, String level, String skill) {
		super();
		this.id = id;
		this.head_pic = head_pic;
		this.people_name = people_name;
		this.people_address = people_address;
		this.level = level;
		this.skill = skill;
	}
	/**
	 * Leaves every field null until the setters run, so callers must not assume any value is
	 * present.
	 */
	public MemberList() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public File getHead_pic() {
		return head_pic;
	}
	public void setHead_pic(File head_pic) {
		this.head_pic = head_pic;
	}
	public String getPeople_name() {
		return people_name;
	}
	public void setPeople_name(String people_name) {
		this.people_name = people_name;
	}
	public String getPeople_address() {
		return people_address;
	}
	public void setPeople_address(String people_address) {
		this.people_address = people_address;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	/**
	 * Lists all six fields; head_pic prints through File.toString, which gives its path, or null
	 * if it was never set.
	 */
	@Override
	public String toString() {
		return "MemberList [id=" + id + ", head_pic=" + head_pic
				+ ", people_name=" + people_name + ", people_address="
				+ people_address + ", level=" + level + ", skill=" + skill
				+ "]";
	}
	
	

}
