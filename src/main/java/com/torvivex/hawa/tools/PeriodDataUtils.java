/*
 * Keeps stored period and pregnancy records and the user preferences derived from them in step.
 * Period records for the current account are filtered to those whose dr is null or "0". The newest
 * start date, with that record's interval and period length, is written to HawaApp.userPrefs.
 * syncGraviditieAndPeriods first handles pregnancy records, then does the same period step.
 * saveCurrentInfo goes the other way, building beans from the preferences and saving or updating
 * them.
 */
package com.torvivex.hawa.tools;

import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.GraviditieDao;
import com.torvivex.hawa.dao.InfoDao;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.entity.GraviditieBean;
import com.torvivex.hawa.entity.InfoBean;
import com.torvivex.hawa.entity.PeriodBaen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeriodDataUtils {

    /**
     * Each list1 entry is compared only with list2's first entry. Both daysBetween calls are below
     * 15 only when the dates are within 14 days of each other either way: 10 days apart gives 10
     * and -10 and is removed, while 20 apart is kept. list2 must be non-null whenever list1 has
     * items.
     */
    public static void removeConflictingPeriods(final ArrayList<PeriodBaen> list1, final ArrayList<PeriodBaen> list2) {
        LogUtils.logError("====15天==111==" + list1);
        if (list1 != null && list1.size() > 0) {
            for (int i = 0; i < list1.size(); i++) {
                if (list2.size() > 0) {
                    if (DateUtils.daysBetween(list1.get(i).getData(), list2.get(0).getData()) < 15 && DateUtils.daysBetween(list2.get(0).getData(), list1.get(i).getData()) < 15) {
                        //两条数据重叠了，删除 有数据中月经的数据
                        LogUtils.logError("=====list数据15天冲突===去除当前list2中的数据==11==");
                        //直接从list移除
                        PeriodDao.getInstance().deleteByData(list1.get(i).getData());
                        list1.remove(list1.get(i));
                        // remove shifts later items left by one, so stepping i back re-checks the
                        // item now at this index.
                        i--;
                    }
                }
            }
        }
        LogUtils.logError("====15天==2222==" + list1);
    }

    public static void syncLocalPeriodInfo() {
        try {
            // The cast needs the DAO to return an ArrayList, or it throws ClassCastException; the
            // account id is turned into a string for the query.
            ArrayList<PeriodBaen> periods = (ArrayList<PeriodBaen>) PeriodDao.getInstance().listByAccountId(HawaApp.userPrefs.getAccountId() + "");

            LogUtils.logError("=====本地版本号小111=2=" + periods);

            ArrayList<String> periodStarts = new ArrayList<String>();
            periodStarts.clear();

            if (periods != null && periods.size() > 0) {
                    for (int i = 0; i < periods.size(); i++) {
                        if (periods.get(i).getDr() == null || periods.get(i).getDr().equals("0")) {
                            periodStarts.add(periods.get(i).getData());
                        }
                    }

                    LogUtils.logError("=====所有月经的第一天==" + periodStarts);

                    // Dates are "yyyy-MM-dd" strings, so reverse string order is newest first. If
                    // no record passes the dr filter, nothing is stored.
                    if (periodStarts.isEmpty()) {
                        return;
                    }
                    Collections.sort(periodStarts, Collections.reverseOrder());
                    HawaApp.userPrefs.setRecentlyMenstruation1(periodStarts.get(0));
                    LogUtils.logError("tubing" + periodStarts.get(0));

                    //拿到最后的一次记录对应的周期
                    PeriodBaen periodBaen = null;
                    // Takes the first record in DAO order with the newest date, without checking
                    // its dr value.
                    for (PeriodBaen p_baen : periods) {
                        if (periodStarts.get(0).equals(p_baen.getData())) {
                            periodBaen = p_baen;
                            break;
                        }
                    }

                    // periodBaen is non-null here, because periodStarts.get(0) was taken from a record in
                    // periods.
                    HawaApp.userPrefs.setIntervalTime1(periodBaen.getInterval_num());
                    HawaApp.userPrefs.setMenstrualDays1(periodBaen.getPeriod_num());

                    LogUtils.logError("=====最近一次经期的记录包括间隔时间、经期天数====" + HawaApp.userPrefs.getIntervalTime1() + "======="
                            + HawaApp.userPrefs.getMenstrualDays1());
                    LogUtils.logError("=====最近一次月经的第一天==" + periodStarts.get(0));

            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }

    public static void syncGraviditieAndPeriods(){
        try {
            List<GraviditieBean> graviditieBeans = GraviditieDao.getInstance().getAll();
            if(graviditieBeans != null && graviditieBeans.size() > 0){
                // The loaded list is passed to saveAll2 before any preference is written.
                GraviditieDao.getInstance().saveAll2(graviditieBeans);
                ArrayList<String> pre_date = new ArrayList<>();
                ArrayList<String> baby_date = new ArrayList<>();
                for (int i = 0; i < graviditieBeans.size(); i++) {
                    LogUtils.logError("==========" + graviditieBeans.get(i).getBirthDay());
                    pre_date.add(graviditieBeans.get(i).getPre_date());
                    if (graviditieBeans.get(i).getBirthDay() != null) {
                        baby_date.add(graviditieBeans.get(i).getBirthDay());
                    }
                }
                // Every pre_date must be non-null, because reverseOrder calls compareTo and a null
                // element throws NullPointerException.
                Collections.sort(pre_date, Collections.reverseOrder());
                HawaApp.userPrefs.setPreDate(pre_date.get(0));
                LogUtils.logError("====baby_date=========" + baby_date);
                // The result is used without a null check, so the DAO must return the record whose
                // pre_date was just read; the birthday preference is only overwritten when that
                // record has one.
                GraviditieBean graviditie = GraviditieDao.getInstance().findFirstByPreDate(pre_date.get(0));
                if (graviditie.getBirthDay() != null) {
                    HawaApp.userPrefs.setBabyBirthday(graviditie.getBirthDay());
                }
            }



            // From here the steps match syncLocalPeriodInfo, without the ArrayList cast; an empty
            // filtered list returns early.
            List<PeriodBaen> periods = PeriodDao.getInstance().listByAccountId(HawaApp.userPrefs.getAccountId() + "");

            ArrayList<String> periodStarts = new ArrayList<String>();
            periodStarts.clear();

            if (periods != null && periods.size() > 0) {
                    for (int i = 0; i < periods.size(); i++) {
                        if (periods.get(i).getDr() == null || periods.get(i).getDr().equals("0")) {
                            periodStarts.add(periods.get(i).getData());
                        }
                    }

                    LogUtils.logError("=====所有月经的第一天==" + periodStarts);

                    if (periodStarts.isEmpty()) {
                        return;
                    }
                    Collections.sort(periodStarts, Collections.reverseOrder());
                    HawaApp.userPrefs.setRecentlyMenstruation1(periodStarts.get(0));
                    LogUtils.logError("tubing" + periodStarts.get(0));

                    //拿到最后的一次记录对应的周期
                    PeriodBaen periodBaen = null;
                    for (PeriodBaen p_baen : periods) {
                        if (periodStarts.get(0).equals(p_baen.getData())) {
                            periodBaen = p_baen;
                            break;
                        }
                    }

                    HawaApp.userPrefs.setIntervalTime1(periodBaen.getInterval_num());
                    HawaApp.userPrefs.setMenstrualDays1(periodBaen.getPeriod_num());

                    LogUtils.logError("=====最近一次经期的记录包括间隔时间、经期天数====" + HawaApp.userPrefs.getIntervalTime1() + "======="
                            + HawaApp.userPrefs.getMenstrualDays1());
                    LogUtils.logError("=====最近一次月经的第一天==" + periodStarts.get(0));

            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Unlike the sync methods, this passes DbException to the caller; the info row is saved each
     * time, and a pregnancy row only when a pre date preference exists.
     */
    public static void saveCurrentInfo() throws DbException {
        InfoBean infoBean = new InfoBean();
        infoBean.setAccountId(HawaApp.userPrefs.getAccountId());
        infoBean.setDoStatus("");
        infoBean.setStatus(HawaApp.userPrefs.getPregnantType());

        InfoDao.getInstance().save3(infoBean);

        if (HawaApp.userPrefs.getPreDate() != null) {

            GraviditieBean graviditieBean = new GraviditieBean();
            graviditieBean.setAccountId(HawaApp.userPrefs.getAccountId());
            graviditieBean.setBirthDay(HawaApp.userPrefs.getBabyBirthday());
            graviditieBean.setData(HawaApp.userPrefs.getRecentlyMenstruation());
            graviditieBean.setPre_date(HawaApp.userPrefs.getPreDate());
            graviditieBean.setDoStatus("");

            List<GraviditieBean> list = GraviditieDao.getInstance().getAll();
            //如果数据库有数据，判断10天内有冲突的话update新的数据
            boolean isNew = true;
            for (GraviditieBean graviditieOld : list) {
                // Truncated day counts strictly between -10 and 10 allow up to 9 whole days either
                // way: a new date 3 days after the old one gives -3 and matches. An empty new date
                // makes daysBetween return 0, so it matches the first stored record.
                if (DateUtils.daysBetween(graviditieBean.getData(), graviditieOld.getData()) < 10
                        && DateUtils.daysBetween(graviditieBean.getData(), graviditieOld.getData()) > -10) {
                    isNew = false;
                    // Copying id, dr and versionCode from the first match makes update2 target
                    // that stored row; later matches are not checked.
                    graviditieBean.setId(graviditieOld.getId());
                    graviditieBean.setDr(graviditieOld.getDr());
                    graviditieBean.setVersionCode(graviditieOld.getVersionCode());
                    //update
                    GraviditieDao.getInstance().update2(graviditieBean);
                    break;
                }
            }
            //新增怀孕信息
            if (isNew) {
                GraviditieDao.getInstance().save2(graviditieBean);
            }
        }
    }

}
