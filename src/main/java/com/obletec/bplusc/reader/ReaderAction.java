package com.obletec.bplusc.reader;

/**
 * Values are attached as view tags and handed to action listeners. Renaming or reordering a
 * constant changes its name() and ordinal().
 */
public enum ReaderAction {

    /**
     * 空
     */
    NULL,

    PROGRESSBUTTON,

    /**
     * 显示
     */
    DISPLAYBUTTON,

    /**
     * 字号
     */
    FONTSIZE,

    /**
     * 更多
     */
    MOREBUTTON,

    /**
     * TTS
     */
    TTSBUTTON,

    /**
     * 日夜模式切换
     */
    DAYMODEBUTTON,

    /**
     * 字号减
     */
    FONTDECREASE,

    /**
     * 字号加
     */
     FONTINCREASE,

    /**
     * 亮度减
     */
    LIGHTDOWN,

    /**
     * 亮度加
     */
    LIGHTUP,

    /**
     * 排版-标准
     */
    FORMATSTANDARD,

    /**
     * 排版-紧凑
     */
    FORMATCOMPACT,

    /**
     * 排版-疏朗
     */
    FORMATLOOSE,

    /**
     * 排版-自定义
     */
    FORMATUSERDEFINED,

    /**
     * 翻页-平滑
     */
    FLIPSMOOTH,

    /**
     * 翻页-仿真
     */
    FLIPSIMULATE,

    /**
     * 翻页-左右
     */
    FLIPTRANSLATE,

    FLIPNONE,

    /**
     *主题-白色
     */
    THEMEWHITE,

    /**
     * 主题-绿色
     */
    THEMEGREEN,

    /**
     * 主题-羊皮纸
     */
    THEMESHEEPSKIN,

    /**
     * 主题-粉色
     */
    THEMEPINK,

    /**
     * 主题-深色
     */
    THEMEDARK,

    /**
     * 日夜模式-夜间
     */
    THEMENIGHT,

    /**
     * 日夜模式-白天
     */
    THEMEDAY,

    /**
     *字体-系统
     */
    FONTSYSTEM,

    /**
     * 字体-宋体
     */
    FONTSONGDYNASTY,

    /**
     * 字体-印刷体
     */
    FONTPRINTED,

    FONTGROUP,

    /**
     * 字体-粗黑体
     */
    FONTBLACK,

    /**
     * TTS 本地声音 女
     */
    LOC_VOICE_FEMALE,

    /**
     * TTS 本地声音 男
     */
    LOC_VOICE_MALE,

    /**
     * TTS 全部声音 女
     */
    VOICE_FEMALE,

    /**
     * TTS 全部声音 男
     */
    VOICE_MALE,

    /**
     * TTS 网络声音 小玲
     */
    VOICE_NET_XIAOLING,

    /**
     * TTS 网络声音 小慧
     */
    VOICE_NET_XIAOHUI,

    /**
     * TTS 网络声音 小莹
     */
    VOICE_NET_XIAOYING,

    /**
     * TTS 网络声音 小新
     */
    VOICE_NET_XIAOXIN,

    /**
     * TTS 网络声音 广东
     */
    VOICE_NET_GUANGDONG,

    /**
     * TTS 网络声音 四川
     */
    VOICE_NET_SICHUAN,

    /**
     * TTS 网络声音 东北
     */
    VOICE_NET_DONGBEI,

    /**
     * TTS 网络声音 湖南
     */
    VOICE_NET_HUNAN,

    /**
     * 章节/书签按钮
     */
    CHAPTERANDBOOKMARK,

    /**
     * 添加书签按钮
     */
    ADDBOOKMARK,

    /**
     * 收藏
     */
    COLLECTION,

    /**
     * 离线下载
     */
    DOWNLOAD,

    /**
     * 下一页
     */
    NEXTBUTTON,

    /**
     * 上一页
     */
    PREBUTTON,

    /**
     * 恢复默认
     */
    RESETBUTTON,

    /**
     * 减号
     */
    DECREASEBUTTON,

    /**
     * 加号
     */
    INCREASEBUTTON,

    /**
     *本机语音
     */
    TTS_LOCAL,

    TTSPLAYBUTTON,

    /**
     * 网络声音
     */
    TTS_ONLINE,

    /**
     * 听完本章
     */
    TTSFINISHBUTTON,

    /**
     * 其他设置
     */
    TTSMOREBUTTON,

    /**
     * 分享
     */
    SHAREBUTTON,

    /**
     * 推荐
     */
    RECOMMENDBUTTON,

    /**
     * 赠送月票
     */
    TICKETBUTTON,

    /**
     * 评分
     */
    SCOREBUTTON,

    /**
     * 评论
     */
    COMMENTBUTTON,

    /**
     * 赠送
     */
    PRESENTBUTTON,

    /**
     * 详情
     */
    DETAILBUTTON,

    /**
     * 书签
     */
    BOOKMARKBUTTON,

    /**
     * 收藏
     */
    COLLECTBUTTON,

    /**
     * 列表
     */
    LISTBUTTON,
    
    /**
     * 混合模式
     */
    mixMode,
    
    /**
     * 大图模式
     */
    bigPictureMode,
    
    /**
     * 多图模式
     */
    morePictureMode,
    
    /**
     * 舒适
     */
    comfort,
    
    slow,
    
    /**
     * 设置-关闭
     */
    close,
    
    /**
     * 播放控制
     */
    PLAYBUTTON,

    /**
     * 亮度调节
     */
    BRIGHTBUTTON,
    
    /**
     * 裁边
     */
    CUTTINGBUTTON,

    /**
     * 放大按钮
     */
    ZOOMBUTTON,

    /**
     * 伸缩条
     */
    SEEKBAR,
    
    /**
     * 横竖屏切换
     */
    ORIENTATIONBUTTON,
    
    /**
     * 离开Reader Page
     */
    LEAVEREADERPAGE,
    
    /**
     * 加入书架
     */
    ADDTOBOOKSHELF,
    
    /**
     * 评论
     */
    COMMENT,
    
    /**
     * 摘要页
     */
    ABSTRACTPAGE,

    /**
     * 10分钟
     */
    TIMER10,

    /**
     * 20分钟
     */
    TIMER20,

    /**
     * 30分钟
     */
    TIMER30,

    /**
     * 60分钟
     */
    TIMER60,

    /**
     * 90分钟
     */
    TIMER90,

    /**
     * 120分钟
     */
    TIMER120,

    /**
     * 0分钟
     */
    TIMER0,
    
    /**
     * 全本选择
     */
    ALLCHOICEBUTTON,

    BOOKBUTTON,
    
    AUTHORBUTTON,

    BOOKINFOBUTTON,
    
    /**
     * 顶部条的下载按钮。
     */
    TOPBAR_DOWNLOAD,
    
    TOPBAR_COMMENT,

    DEFAULTTTS,

    HQTTS,

    TTSSECLET,

    TTSTIMER,

    CONTENTSBUTTON,

    /**
     * 需要登录才能继续的网络操作
     */
    NETWORK_LOGIN,

    /**
     * 举报
     */
    REPORT,

    /**
     * TTS 本地发音人
     */
    LOC_VOICE_TYPE_XIAOYU,
    LOC_VOICE_TYPE_YANGYANG,
    LOC_VOICE_TYPE_TIANYIN,
    LOC_VOICE_TYPE_XIAOBAOER,
    LOC_VOICE_TYPE_XIAOGANGTIE,
    LOC_VOICE_TYPE_XIAOHUI,
    LOC_VOICE_TYPE_XIAOLEI,
    LOC_VOICE_TYPE_XIAOMAOMI,
    LOC_VOICE_TYPE_XIAOMEIER,
    LOC_VOICE_TYPE_XIAOWANZI,
    LOC_VOICE_TYPE_YUMEIER;


}
