/*
 * Serializable copy of one face record. Equality and hashing use only id, so contains, indexOf and
 * remove match a record by id, whatever its other fields hold.
 */
package com.bean;

import com.calvadex.FaceDb;
import com.google.protobuf.ByteString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸库中的一条记录 (FaceDb.face_info 的可序列化副本, 用于界面间传递)
 */
public class FaceDbInfo implements Serializable {

	public int id;
	/**
	 * The defaults avoid nulls: empty strings, male sex, an empty feature list and
	 * ByteString.EMPTY for the picture.
	 */
	public String userId = "";
	public String name = "";
	public FaceDb.face_info.enum_sex sex = FaceDb.face_info.enum_sex.enum_sex_male;
	public int age;
	public String address = "";
	public List<Float> faceFeature = new ArrayList<Float>();
	public ByteString jpeg = ByteString.EMPTY;

	public int getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public FaceDb.face_info.enum_sex getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Returns the live list, so changes made by the caller change this record.
	 */
	public List<Float> getFaceFeature() {
		return faceFeature;
	}

	public ByteString getJpeg() {
		return jpeg;
	}

	/**
	 * 人脸库里以编号区分记录: 界面间传回的副本与列表中的原记录相等
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof FaceDbInfo && ((FaceDbInfo) obj).id == id;
	}

	@Override
	public int hashCode() {
		// The hash is the id itself, which matches equals: two records with id 7 both hash to 7
		// and compare equal.
		return id;
	}
}
