/*
 * Plain holder of one user's identity, department, IMSI and head values, filled only through
 * setters. Apart from IMSI, its field names match the keys of the user JSON that the tests expect
 * setUserInfo to carry.
 */
package com.oblano.model;

public class UserModel {
    private String id;
    private String userName;
    private String departmentId;
    private String departmentName;
    private String IMSI;
    private String head;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
