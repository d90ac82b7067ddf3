package com.prirovan.model.course;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A course of an institute, or a device model in the product flow. The placeholder row is built
 * from an id and a name.
 */
public class Course {
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("is_course_fee_visible")
    private String isCourseFeeVisible;

    public Course(String courseId, String courseName) {
        this.courseId = courseId;
        this.courseName = courseName;
    }

    /**
     * Missing keys give "".
     */
    public Course(JSONObject jsonObject) {
        courseId = jsonObject.optString("course_id");
        courseName = jsonObject.optString("course_name");
        isCourseFeeVisible = jsonObject.optString("is_course_fee_visible");
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getIsCourseFeeVisible() {
        return isCourseFeeVisible;
    }
}
