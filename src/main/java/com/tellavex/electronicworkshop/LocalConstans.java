package com.tellavex.electronicworkshop;

import java.util.Arrays;
import java.util.List;

/**
 * Option lists of the profile choosers (DataInfoSingleChooseActivity types 1-5,
 * DataInfoMoreChooseActivity types 6-7).
 */
public class LocalConstans {
    /** Sex: the labels MeDataNewActivity compares with R.string.un_select / male / female. */
    public static final List<String> sexLists = Arrays.asList("未选择", "男", "女");
    /** Education. */
    public static final List<String> xueliLists = Arrays.asList("大专及以下", "本科", "硕士", "博士");
    /** User type: the labels the profile screens map to 0 / 1 / 2. */
    public static final List<String> userTpyeLists = Arrays.asList("学生", "工程师", "其他");
    /** Professional title. */
    public static final List<String> zhichengLists = Arrays.asList("初级工程师", "中级工程师", "高级工程师", "其他");
    /** Kind of work. */
    public static final List<String> xingzhilist = Arrays.asList("研发", "测试", "生产", "销售", "管理", "其他");
    /** Products of interest. */
    public static final List<String> chanpinlist = Arrays.asList("放大器", "数据转换器", "电源管理", "微控制器", "接口", "传感器", "无线连接", "其他");
    /** Fields of interest. */
    public static final List<String> interestinglist = Arrays.asList("汽车电子", "工业", "个人电子", "通信设备", "医疗电子", "其他");
}
