/*
 * Builds fixed filter and sort menus for three kinds of CRM list, one pair of methods per kind.
 * Each filter method lists first-level category labels and keeps each category's options in a
 * HashMap keyed by that label. It then walks the labels in array order, building one
 * CRMFilterFirstData per category, each holding one CRMFilterSecondData per option. The sort
 * methods return CRMOrderByData entries with only a name set. No state is kept between calls, and
 * each call returns newly built lists.
 */
package com.lzx.iteam.data;

import com.lzx.iteam.bean.CRMFilterFirstData;
import com.lzx.iteam.bean.CRMFilterSecondData;
import com.lzx.iteam.bean.CRMOrderByData;

import java.util.ArrayList;
import java.util.HashMap;

public class CRMOrderFilterSource {
    /**
     * Only 0 and 1 are handled: 0 gives five categories, and 1 adds a sixth, the owner category
     * 所属人. Any other value leaves first null, so first[0] below throws NullPointerException.
     */
    public ArrayList<CRMFilterFirstData> getPublicClueFilterData(int type){
        ArrayList<CRMFilterFirstData> firstDatas = new ArrayList<CRMFilterFirstData>();
        String[] first = null;
        if (type == 0){
            first = new String[] { "线索来源", "跟进状态", "活动记录", "修改日期", "创建日期" };
        }else if (type == 1){
            first = new String[] { "线索来源", "跟进状态", "活动记录", "修改日期", "创建日期", "所属人" };
        }

        // Keyed by category label, so the labels in first must be distinct. A repeated label would
        // make a later put replace an earlier option list.
        HashMap<String , String[]> second = new HashMap<String , String[]>();
        second.put(first[0], new String[] { "不限", "广告", "研讨会", "搜索引擎", "客户介绍" , "其他" });
        second.put(first[1], new String[] { "不限", "未处理", "已联系", "已关闭" });
        second.put(first[2], new String[] { "不限", "最近7天", "最近1个月", "最近3个月" , "最近1年" });
        second.put(first[3], new String[] { "不限", "最近7天", "最近1个月", "最近3个月" , "最近1年" });
        second.put(first[4], new String[] { "不限", "最近7天", "最近1个月", "最近3个月" , "最近1年" });
        if (type == 1) {
            // The owner category gets one empty-string option, which the loop turns into a single
            // entry with id "-1" and state 1.
            second.put(first[5], new String[] { "" });
        }

        for (int i = 0; i < first.length; i++){
            CRMFilterFirstData firstData = new CRMFilterFirstData();
            firstData.setName(first[i]);
            // A category's id is its index as a string, from "0" up to "4" or "5".
            firstData.setId(i + "");
            ArrayList<CRMFilterSecondData> secondDatas = new ArrayList<CRMFilterSecondData>();
            // The option count comes from the array stored under this category's label, and every
            // category here has at least one option.
            for (int j = 0; j < second.get(first[i]).length; j++) {
                CRMFilterSecondData secondData = new CRMFilterSecondData();
                secondData.setName(second.get(first[i])[j]);
                // Option ids are shifted by one, so the first option 不限 (no limit) gets "-1" and
                // the rest count from "0". For 跟进状态, the options 不限, 未处理, 已联系 and 已关闭 get ids -1,
                // 0, 1 and 2.
                secondData.setId((j - 1) + "");
                // Categories at indexes 0, 1 and 5 (source, follow-up status and owner), together
                // with their options, get type 1, and all others get type 0. The category's type
                // is reassigned on each option pass, always to the same value.
                if (i == 0 || i == 1 || i == 5) {
                    firstData.setType(1);
                    secondData.setType(1);
                } else {
                    firstData.setType(0);
                    secondData.setType(0);
                }
                // State 1 marks only the first option, 不限, as the default selection, and every
                // other option starts at 0.
                if (j == 0) {
                    secondData.setState(1);
                } else {
                    secondData.setState(0);
                }
                secondDatas.add(secondData);
            }
            firstData.setSecondDatas(secondDatas);
            firstDatas.add(firstData);
        }
        return firstDatas;
    }

    /**
     * Only names are set, and the list order is creation time, then activity time.
     */
    public ArrayList<CRMOrderByData> getPublicClueOrderData(){
        ArrayList<CRMOrderByData> orderByDatas = new ArrayList<CRMOrderByData>();
        CRMOrderByData crmOrderByData1 = new CRMOrderByData();
        crmOrderByData1.setName("创建时间");

        orderByDatas.add(crmOrderByData1);
        CRMOrderByData crmOrderByData2 = new CRMOrderByData();
        crmOrderByData2.setName("活动时间");
        orderByDatas.add(crmOrderByData2);
        return orderByDatas;
    }

    /**
     * Builds the same structure as above with three categories, of which only index 1 (sales
     * stage) gets type 1. For example, 结单日期 has eight options with ids -1 through 6, and only 不限
     * starts with state 1.
     */
    public ArrayList<CRMFilterFirstData> getChanceFilterData(){
        ArrayList<CRMFilterFirstData> firstDatas = new ArrayList<CRMFilterFirstData>();
        String[] first = new String[] { "销售金额", "销售阶段", "结单日期"};

        HashMap<String , String[]> second = new HashMap<String , String[]>();
        second.put(first[0], new String[] { "不限", "千", "万", "十万" , "百万" , "千万" });
        second.put(first[1], new String[] { "不限", "初步接洽", "需求确定", "方案报价" , "谈判审核" , "赢单" , "输单"});
        second.put(first[2], new String[] { "不限", "本周", "本月", "本季度" , "本年" , "本日", "下周" , "下月"});

        for (int i = 0; i < first.length; i++){
            CRMFilterFirstData firstData = new CRMFilterFirstData();
            firstData.setName(first[i]);
            firstData.setId(i + "");
            ArrayList<CRMFilterSecondData> secondDatas = new ArrayList<CRMFilterSecondData>();
            for (int j = 0; j < second.get(first[i]).length; j++) {
                CRMFilterSecondData secondData = new CRMFilterSecondData();
                secondData.setName(second.get(first[i])[j]);
                secondData.setId((j - 1) + "");
                if (i == 1) {
                    firstData.setType(1);
                    secondData.setType(1);
                } else {
                    firstData.setType(0);
                    secondData.setType(0);
                }
                if (j == 0) {
                    secondData.setState(1);
                } else {
                    secondData.setState(0);
                }
                secondDatas.add(secondData);
            }
            firstData.setSecondDatas(secondDatas);
            firstDatas.add(firstData);
        }
        return firstDatas;
    }

    /**
     * Returns four name-only sort entries, in the order sales stage, highest sales amount,
     * activity record and promotion time.
     */
    public ArrayList<CRMOrderByData> getChanceOrderData(){
        ArrayList<CRMOrderByData> orderByDatas = new ArrayList<CRMOrderByData>();
        CRMOrderByData crmOrderByData1 = new CRMOrderByData();
        crmOrderByData1.setName("销售阶段");
        orderByDatas.add(crmOrderByData1);
        CRMOrderByData crmOrderByData2 = new CRMOrderByData();
        crmOrderByData2.setName("最高销售额");
        orderByDatas.add(crmOrderByData2);
        CRMOrderByData crmOrderByData3 = new CRMOrderByData();
        crmOrderByData3.setName("活动记录");
        orderByDatas.add(crmOrderByData3);
        CRMOrderByData crmOrderByData4 = new CRMOrderByData();
        crmOrderByData4.setName("升迁时间");
        orderByDatas.add(crmOrderByData4);
        return orderByDatas;
    }
    /**
     * Returns two name-only sort entries, newest created first, then newest activity.
     */
    public ArrayList<CRMOrderByData> getClientOrderData(){
        ArrayList<CRMOrderByData> orderByDatas = new ArrayList<CRMOrderByData>();
        CRMOrderByData crmOrderByData1 = new CRMOrderByData();
        crmOrderByData1.setName("最新创建");

        orderByDatas.add(crmOrderByData1);
        CRMOrderByData crmOrderByData2 = new CRMOrderByData();
        crmOrderByData2.setName("最新活动");
        orderByDatas.add(crmOrderByData2);
        return orderByDatas;
    }

    /**
     * Only index 2 (industry) gets type 1. Its sixteen options receive ids -1 through 14. The
     * owner category at index 0 has only 不限, so its list holds one entry with id "-1" and state 1.
     */
    public ArrayList<CRMFilterFirstData> getClientFilterData(){
        ArrayList<CRMFilterFirstData> firstDatas = new ArrayList<CRMFilterFirstData>();
        String[] first = new String[] { "客户所有人", "客户级别", "行业", "企业总人数", "最新活动时间" };

        HashMap<String , String[]> second = new HashMap<String , String[]>();
        second.put(first[0], new String[] { "不限" });
        second.put(first[1], new String[] { "不限", "重点", "普通", "非优先" });
        second.put(first[2], new String[] { "不限", "金融", "政府", "咨询" , "娱乐" , "媒体" , "零售" , "能源" , "服务" , "制造业" , "高科技" , "教育" , "电信" , "公用事业" , "非盈利事业" , "其他" });
        second.put(first[3], new String[] { "不限", "20人以下", "20-99人" , "100-499人" , "500-999人" , "1000人以上"});
        second.put(first[4], new String[] { "不限", "1周内", "1个月内" , "3个月内" , "1年内"});

        for (int i = 0; i < first.length; i++){
            CRMFilterFirstData firstData = new CRMFilterFirstData();
            firstData.setName(first[i]);
            firstData.setId(i + "");
            ArrayList<CRMFilterSecondData> secondDatas = new ArrayList<CRMFilterSecondData>();
            for (int j = 0; j < second.get(first[i]).length; j++) {
                CRMFilterSecondData secondData = new CRMFilterSecondData();
                secondData.setName(second.get(first[i])[j]);
                secondData.setId((j - 1) + "");
                if (i == 2) {
                    firstData.setType(1);
                    secondData.setType(1);
                } else {
                    firstData.setType(0);
                    secondData.setType(0);
                }
                if (j == 0) {
                    secondData.setState(1);
                } else {
                    secondData.setState(0);
                }
                secondDatas.add(secondData);
            }
            firstData.setSecondDatas(secondDatas);
            firstDatas.add(firstData);
        }
        return firstDatas;
    }
}
