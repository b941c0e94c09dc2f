/*
 * Collects the server addresses the app calls as string constants. They cover base addresses for
 * several environments and a folder prefix for user photos. Full endpoint URLs ending in .action
 * handle login, study resources, personal data, exams, notices, comments and scoring. A few pages
 * of a mobile web home are reached through a route after a '#' fragment.
 */
package com.valvaria.scmcapp.utils;

/**
 * Each endpoint spells out its full address instead of appending a path to one of the base
 * constants. So every endpoint points at the same host and path prefix as RELEASE, whichever base
 * a caller picks. Moving the endpoints to another server means editing each string.
 */
public class ServerActions {
    //debug  模拟线上环境的服务器
    public static final String DEBUG = "http://api-debug.nursing-study.example/superscmc/";
    //正式环境
    public static final String RELEASE = "http://api.nursing-study.example/superscmc/";

    /**
     * Identical to RELEASE, character for character.
     */
    public static final String ALIYUN = "http://api.nursing-study.example/superscmc/";
    /**
     * A local-network address on port 8080 whose path ends in "scmcstudy/" rather than the
     * "superscmc/" used by the other bases. Paths from the endpoint constants cannot be appended
     * to it unchanged.
     */
    public static final String WANG = "http://192.168.3.101:8080/scmcstudy/";
    /**
     * Another local-network base on port 8090, also with the "scmcstudy/" path.
     */
    public static final String LI = "http://192.168.3.99:8090/scmcstudy/";
    //图片地址
    public static final String IMAGE_SHOW = "http://api.nursing-study.example/superscmc/upload/userphoto/";
    /**
     * A full action URL under the studydata path on the RELEASE host. Like the other endpoints, it
     * is used as is, not joined to a base.
     */
    public static final String NOTIFY_DOWNLOAD = "http://api.nursing-study.example/superscmc/studydata/notify_user_sd_download.action";

    //登陆
    public static final String LOGIN = "http://api.nursing-study.example/superscmc/login.action";
    //注销
    public static final String LOGOUT = "http://api.nursing-study.example/superscmc/jkuser/logout.action";
    //资源首页
    public static final String DEPARTMENTS = "http://api.nursing-study.example/superscmc/studydata/search_top_studydata.action";
    //搜索资源
    public static final String SEARCH = "http://api.nursing-study.example/superscmc/studydata/search_studydata.action";
    //分类资源列表
    public static final String COURSES = "http://api.nursing-study.example/superscmc/personal/search_personal_studydata.action";
    //学习资源详情
    public static final String RESOURCE_DETAIL = "http://api.nursing-study.example/superscmc/studydata/studydata_detail.action";

    //pdf资源详情
    public static final String PDF_DETAIL = "http://api.nursing-study.example/superscmc/personal/get_user_studydata.action";
    //保存pdf学习进度
    public static final String PDF_STUDY_PROCESS = "http://api.nursing-study.example/superscmc/personal/create_user_study.action";

    //个人中心
    public static final String PERSONAL_INFO = "http://api.nursing-study.example/superscmc/personal/user_info.action";
    //更新个人信息
    public static final String PERSONAL_UPDATE = "http://api.nursing-study.example/superscmc/personal/update_user_info.action";
    //更改密码
    public static final String PWD_UPDATE = "http://api.nursing-study.example/superscmc/personal/update_pwd.action";
    //忘记密码
    public static final String PWD_FORGET = "http://api.nursing-study.example/superscmc/personal/newUpdatePwd/update_Password.action";
    //获取验证码
    public static final String GET_CODE = "http://api.nursing-study.example/superscmc/personal/verificationCode/send_verification_code.action";
    //我的考试列表
    public static final String EXAM_LIST = "http://api.nursing-study.example/superscmc/personal/search_user_exam.action";
    //考试列表
    public static final String STATISTICS_FIND = "http://api.nursing-study.example/superscmc/personal/search_exampaper.action";
    //考试详情
    public static final String EXAM_DETAIL = "http://api.nursing-study.example/superscmc/personal/user_exam_detail.action";
    //我的通知
    public static final String MEETING_NOTIFY = "http://api.nursing-study.example/superscmc/personal/search_notice.action";
    //通知详情
    public static final String NOTIFY_DETAIL = "http://api.nursing-study.example/superscmc/personal/notice_detail.action";
    //绑定推送
    public static final String BIND_PUSH = "http://api.nursing-study.example/superscmc/personal/set_channelId.action";
    //选择护士
    public static final String NURSES_CHOOSE = "http://api.nursing-study.example/superscmc/admin/user/search_department_list.action";
    //上传图片
    public static final String UP_IMAGE = "http://api.nursing-study.example/superscmc/personal/upload_user_photo.action";
    //获取通知数量
    public static final String NOTIFY_NUMBER = "http://api.nursing-study.example/superscmc/admin/statistics/statistics_num.action";
    //检测版本
    public static final String VERSION_CODE = "http://api.nursing-study.example/superscmc/get_app_version.action";

    //课程收藏
    public static final String COLLECTION = "http://api.nursing-study.example/superscmc/personal/update_collect_status.action";

    //开始考试(H5页面)
    public static final String START_EXAM = "http://api.nursing-study.example/superscmc/mobile/home.html#mobile/module/exam/do-exam.html";
    //查看错题(H5页面)
    public static final String WRONG_SUBJECT = "http://api.nursing-study.example/superscmc/mobile/home.html#mobile/module/wrongqc/view-wrong-qc.html";
    //添加评价
    public static final String COMMENT_EVALUATE = "http://api.nursing-study.example/superscmc/studydata/update_comment.action";
    //发表评论
    public static final String SEND_COMMENT = "http://api.nursing-study.example/superscmc/studydata/create_comment.action";
    //评论列表
    public static final String COMMENT_LIST = "http://api.nursing-study.example/superscmc/studydata/search_comment.action";
    //评分
    public static final String SCORE = "http://api.nursing-study.example/superscmc/studydata/create_marking.action";
    //会议通知(H5页面)
    public static final String NOTICE_URL = "http://api.nursing-study.example/superscmc/mobile/home.html#mobile/module/notice/notice-detail.html";
}
