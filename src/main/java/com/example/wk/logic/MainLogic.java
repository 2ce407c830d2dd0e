/*
 * Holds one eagerly created instance whose getters return the fields themselves, not copies, so
 * screens fill, clear and read the same objects. Only the current school, growth student and
 * picture list can be replaced. chooseTerm and the other lists stay the same objects for the whole
 * process, and chooseTerm is never null because it starts as an empty TermBean with no setter.
 */
package com.example.wk.logic;

import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.AttendanceHistory;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.SchoolBean;
import com.example.wk.bean.StudentBean;
import com.example.wk.bean.TermBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screens share in memory: the signed-in user's schools and growth choice (filled at
 * sign-in), and the lists the attendance adapters and the picture screen read.
 */
public class MainLogic {
	private static final MainLogic ins = new MainLogic();

	private ArrayList<SchoolBean> schools = new ArrayList<SchoolBean>();
	/**
	 * Null until setCurSchool runs, so readers must allow for that.
	 */
	private SchoolBean curSchool;
	private TermBean chooseTerm = new TermBean();
	/**
	 * Null until setGrowthCurStudent runs.
	 */
	private StudentBean growthCurStudent;
	private ArrayList<AttendanceBean> attendanceLists = new ArrayList<AttendanceBean>();
	private ArrayList<AttendanceDetail> attdetaillist = new ArrayList<AttendanceDetail>();
	private ArrayList<AttendanceHistory> attendanceHistorys = new ArrayList<AttendanceHistory>();
	private List<ImageEntity> bigImageEntites = new ArrayList<ImageEntity>();

	public static MainLogic getIns() {
		return ins;
	}

	public ArrayList<SchoolBean> getSchools() {
		return schools;
	}

	public SchoolBean getCurSchool() {
		return curSchool;
	}

	public void setCurSchool(SchoolBean curSchool) {
		this.curSchool = curSchool;
	}

	public TermBean getChooseTerm() {
		return chooseTerm;
	}

	public StudentBean getGrowthCurStudent() {
		return growthCurStudent;
	}

	public void setGrowthCurStudent(StudentBean growthCurStudent) {
		this.growthCurStudent = growthCurStudent;
	}

	public ArrayList<AttendanceBean> getAttendanceLists() {
		return attendanceLists;
	}

	public ArrayList<AttendanceDetail> getAttdetaillist() {
		return attdetaillist;
	}

	public ArrayList<AttendanceHistory> getAttendanceHistorys() {
		return attendanceHistorys;
	}

	public List<ImageEntity> getBigImageEntites() {
		return bigImageEntites;
	}

	public void setBigImageEntites(List<ImageEntity> bigImageEntites) {
		// After this, getBigImageEntites returns the caller's own list, so later changes the
		// caller makes to it show through here.
		this.bigImageEntites = bigImageEntites;
	}
}
