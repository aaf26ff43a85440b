/*
 * Holds one category entry: an id and up to two names.
 */
package com.example.liul.json;

public class Fenlei1 
{
	private String id;
	private String cate_name;
	private String cate_name2;
	
	public Fenlei1(String id, String cate_name, String cate_name2) {
		super();
		this.id = id;
		this.cate_name = cate_name;
		this.cate_name2 = cate_name2;
	}
   /**
    * The two-argument form leaves cate_name2 null.
    */
   public Fenlei1(String id, String cate_name) {
		super();
		this.id = id;
		this.cate_name = cate_name;
		
	}
	/**
	 * Leaves every field null until the setters run.
	 */
	public Fenlei1() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getCate_name2() {
		return cate_name2;
	}

	public void setCate_name2(String cate_name2) {
		this.cate_name2 = cate_name2;
	}

	/**
	 * Leaves out cate_name2, so two entries that differ only in that field print the same text.
	 */
	@Override
	public String toString() {
		return "Fenlei1 [id=" + id + ", cate_name=" + cate_name + "]";
	}
	
	
	
}
