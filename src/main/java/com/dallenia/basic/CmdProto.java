/*
 * Defines the numbered command set as a protobuf enum and builds its type description once, when
 * the class loads. Each command constant carries a fixed integer wire number; forNumber maps a
 * number back to its constant with a switch, and the lookup map given to the protobuf runtime
 * calls forNumber. The static initializer parses embedded descriptor data and stores the result in
 * a shared static field. Every descriptor accessor reads that field, so descriptor lookups are
 * served only after the outer class has been initialized, which any call through
 * CmdProto.getDescriptor() triggers first.
 */
package com.dallenia.basic;

/**
 * Holder for static members only: the command enum, the extension registration hooks and the file
 * descriptor built in the static block at the end.
 */
public final class CmdProto {
    /**
     * The private constructor makes the holder impossible to instantiate from outside, so its
     * members are reached only statically.
     */
    private CmdProto() {
    }public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistry registry) {
        // The full registry is cast to its lite supertype, so both overloads end in the same body
        // and stay consistent with each other.
        registerAllExtensions(
                (com.google.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * The body is empty, so passing any registry here adds nothing to it; callers may still invoke
     * it uniformly alongside registration hooks of other message holders.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Each constant pairs a name with the integer used on the wire; the numbers come in two
     * blocks, 0 to 12 and 1000 upward, so an ordinal never equals a wire number beyond the first
     * block and code must use getNumber, not ordinal(), when encoding.
     */
    public enum APP_COMMAND
            implements com.google.protobuf.ProtocolMessageEnum {
        /**
         * Zero is the first number, as proto3 requires of an enum, so Ghost is the value a reader
         * sees for a command field that was never set.
         */
        Ghost(0),
        Ping(1),
        GetSplash(2),
        GetSetting(3),
        StatReport(4),
        GetSMSCode(5),
        VerifyPhone(6),
        Login(7),
        GetUserProfile(8),
        Helloworld(9),
        GetVirtualUser(10),
        GetAd(11),
        GetTrumpetNotice(12),
        /**
         * The second block starts here at 1000; numbers 13 to 999 have no constant, so forNumber
         * returns null for them.
         */
        GetUpgradeConfig(1000),
        BindDevice(1001),
        Sync(1002),
        GetProduct(1003),
        GetWork(1004),
        GetOffWork(1005),
        AddUserWork(1006),
        UpdateUserProfile(1007),
        UserSync(1008),
        ChangeWork(1009),
        GetHardwareUpgradeConfig(1010),
        DelUserWork(1011),
        UpdateUserWork(1012),
        GetUserConfig(1013),
        UpdateUserConfig(1014),
        GetRongCloudToken(1015),
        ChangePhone(1016),
        UpdateFozhu(1017),
        SearchWork(1018),
        UserLogin(1019),
        UserRegister(1020),
        MergeUser(1021),
        GetBuddhistCalendar(1022),
        GetBuddhistCalendarEventList(1023),
        GetRecommend(1024),
        GetKeywords(1025),
        GetChantingCategory(1026),
        GetChantingAlbum(1027),
        GetChantingSingle(1028),
        GetChantingPlayRecord(1029),
        PlayChanting(1030),
        DeleteChantingRecord(1031),
        Search(1032),
        ChangeUserWorkSort(1033),
        GetOffWorkFromCategory(1034),
        GetChantingAlbumFromWork(1035),
        RegisterSms(1036),
        ForgetPassSms(1037),
        ChangePhoneSms(1038),
        ChantingShare(1039),
        GetUserCount(1040),
        GetFoliWidgets(1041),
        GetFoshiWidgets(1042),
        GetFoyuriqian(1043),
        GetUserProfileFromThirdparty(1044),
        ThirdBindOnRegister(1045),
        ThirdBindSms(1046),
        ThirdBindOnLogged(1047),
        GetOrder(1048),
        PayOrder(1049),
        DelOrder(1050),
        GetSingleOrder(1051),
        GetTempleEvent(1052),
        GetArticle(1053),
        GetWish(1054),
        GetTempleEventItems(1055),
        PayTempleEvent(1056),
        ShareWork(1057),
        ShareH5(1058),
        ShareApp(1059),
        GetMsgCenter(1060),
        GetWish2(1061),
        GetFoshiSet(1062),
        GetFoshi(1063),
        GetOffWork2(1064),
        PayFoshi(1065),
        GetBaseWork(1066),
        GetBaseWorkType(1067),
        Collect(1068),
        GetCollection(1069),
        CheckCollectionStatus(1070),
        GetTemple(1071),
        GetArticleType(1072),
        GetGongxiuList(1073),
        GetGongxiu(1074),
        JoinGongxiu(1075),
        DoLesson(1076),
        GetLessonRanking(1077),
        GetLessonRecord(1078),
        GetLessonUser(1079),
        GetGongxiuMoment(1080),
        PostGongxiuHx(1081),
        GongxiuLeaveMsg(1082),
        ShareGongxiuInvite(1083),
        ShareGongxiuHx(1084),
        PostQuanZi(1085),
        PostCommentTables(1086),
        PostArticlePraise(1087),
        PostCommentPraise(1088),
        PostReport(1089),
        DeleteQuanZi(1090),
        /**
         * The sequence skips 1091: no constant has that number and forNumber(1091) falls through
         * to its default and returns null.
         */
        GetArticleTitleStyle(1092),
        GetCircleArticle(1093),
        GetStyleArticle(1094),
        GetUserArticle(1095),
        GetUserArticleComment(1096),
        GetArticleDetailed(1097),
        GetFahui(1098),
        /**
         * This constant stands for a number read from the wire that matches no declared command;
         * it has no valid wire number of its own, so getNumber refuses it and forNumber never
         * returns it.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * These int constants repeat each enum number as a compile-time constant, which lets
         * callers use them as case labels in a switch over raw ints; each must stay equal to the
         * number passed to its enum constant above, e.g. GetWork_VALUE and GetWork both 1004.
         */
        public static final int Ghost_VALUE = 0;
        public static final int Ping_VALUE = 1;
        public static final int GetSplash_VALUE = 2;
        public static final int GetSetting_VALUE = 3;
        public static final int StatReport_VALUE = 4;
        public static final int GetSMSCode_VALUE = 5;
        public static final int VerifyPhone_VALUE = 6;
        public static final int Login_VALUE = 7;
        public static final int GetUserProfile_VALUE = 8;
        public static final int Helloworld_VALUE = 9;
        public static final int GetVirtualUser_VALUE = 10;
        public static final int GetAd_VALUE = 11;
        public static final int GetTrumpetNotice_VALUE = 12;
        public static final int GetUpgradeConfig_VALUE = 1000;
        public static final int BindDevice_VALUE = 1001;
        public static final int Sync_VALUE = 1002;
        public static final int GetProduct_VALUE = 1003;
        public static final int GetWork_VALUE = 1004;
        public static final int GetOffWork_VALUE = 1005;
        public static final int AddUserWork_VALUE = 1006;
        public static final int UpdateUserProfile_VALUE = 1007;
        public static final int UserSync_VALUE = 1008;
        public static final int ChangeWork_VALUE = 1009;
        public static final int GetHardwareUpgradeConfig_VALUE = 1010;
        public static final int DelUserWork_VALUE = 1011;
        public static final int UpdateUserWork_VALUE = 1012;
        public static final int GetUserConfig_VALUE = 1013;
        public static final int UpdateUserConfig_VALUE = 1014;
        public static final int GetRongCloudToken_VALUE = 1015;
        public static final int ChangePhone_VALUE = 1016;
        public static final int UpdateFozhu_VALUE = 1017;
        public static final int SearchWork_VALUE = 1018;
        public static final int UserLogin_VALUE = 1019;
        public static final int UserRegister_VALUE = 1020;
        public static final int MergeUser_VALUE = 1021;
        public static final int GetBuddhistCalendar_VALUE = 1022;
        public static final int GetBuddhistCalendarEventList_VALUE = 1023;
        public static final int GetRecommend_VALUE = 1024;
        public static final int GetKeywords_VALUE = 1025;
        public static final int GetChantingCategory_VALUE = 1026;
        public static final int GetChantingAlbum_VALUE = 1027;
        public static final int GetChantingSingle_VALUE = 1028;
        public static final int GetChantingPlayRecord_VALUE = 1029;
        public static final int PlayChanting_VALUE = 1030;
        public static final int DeleteChantingRecord_VALUE = 1031;
        public static final int Search_VALUE = 1032;
        public static final int ChangeUserWorkSort_VALUE = 1033;
        public static final int GetOffWorkFromCategory_VALUE = 1034;
        public static final int GetChantingAlbumFromWork_VALUE = 1035;
        public static final int RegisterSms_VALUE = 1036;
        public static final int ForgetPassSms_VALUE = 1037;
        public static final int ChangePhoneSms_VALUE = 1038;
        public static final int ChantingShare_VALUE = 1039;
        public static final int GetUserCount_VALUE = 1040;
        public static final int GetFoliWidgets_VALUE = 1041;
        public static final int GetFoshiWidgets_VALUE = 1042;
        public static final int GetFoyuriqian_VALUE = 1043;
        public static final int GetUserProfileFromThirdparty_VALUE = 1044;
        public static final int ThirdBindOnRegister_VALUE = 1045;
        public static final int ThirdBindSms_VALUE = 1046;
        public static final int ThirdBindOnLogged_VALUE = 1047;
        public static final int GetOrder_VALUE = 1048;
        public static final int PayOrder_VALUE = 1049;
        public static final int DelOrder_VALUE = 1050;
        public static final int GetSingleOrder_VALUE = 1051;
        public static final int GetTempleEvent_VALUE = 1052;
        public static final int GetArticle_VALUE = 1053;
        public static final int GetWish_VALUE = 1054;
        public static final int GetTempleEventItems_VALUE = 1055;
        public static final int PayTempleEvent_VALUE = 1056;
        public static final int ShareWork_VALUE = 1057;
        public static final int ShareH5_VALUE = 1058;
        public static final int ShareApp_VALUE = 1059;

        public static final int GetMsgCenter_VALUE = 1060;
        public static final int GetWish2_VALUE = 1061;
        public static final int GetFoshiSet_VALUE = 1062;
        public static final int GetFoshi_VALUE = 1063;
        public static final int GetOffWork2_VALUE = 1064;
        public static final int PayFoshi_VALUE = 1065;
        public static final int GetBaseWork_VALUE = 1066;
        public static final int GetBaseWorkType_VALUE = 1067;
        public static final int Collect_VALUE = 1068;
        public static final int GetCollection_VALUE = 1069;
        public static final int CheckCollectionStatus_VALUE = 1070;
        public static final int GetTemple_VALUE = 1071;
        public static final int GetArticleType_VALUE = 1072;
        public static final int GetGongxiuList_VALUE = 1073;
        public static final int GetGongxiu_VALUE = 1074;
        public static final int JoinGongxiu_VALUE = 1075;
        public static final int DoLesson_VALUE = 1076;
        public static final int GetLessonRanking_VALUE = 1077;
        public static final int GetLessonRecord_VALUE = 1078;
        public static final int GetLessonUser_VALUE = 1079;
        public static final int GetGongxiuMoment_VALUE = 1080;
        public static final int PostGongxiuHx_VALUE = 1081;
        public static final int GongxiuLeaveMsg_VALUE = 1082;
        public static final int ShareGongxiuInvite_VALUE = 1083;
        public static final int ShareGongxiuHx_VALUE = 1084;
        public static final int PostQuanZi_VALUE = 1085;
        public static final int PostCommentTables_VALUE = 1086;
        public static final int PostArticlePraise_VALUE = 1087;
        public static final int PostCommentPraise_VALUE = 1088;
        public static final int PostReport_VALUE = 1089;
        public static final int DeleteQuanZi_VALUE = 1090;
        public static final int GetArticleTitleStyle_VALUE = 1092;
        public static final int GetCircleArticle_VALUE = 1093;
        public static final int GetStyleArticle_VALUE = 1094;
        public static final int GetUserArticle_VALUE = 1095;
        public static final int GetUserArticleComment_VALUE = 1096;
        public static final int GetArticleDetailed_VALUE = 1097;
        public static final int GetFahui_VALUE = 1098;

        /**
         * The result is the number stored by the constructor, e.g. GetFahui gives 1098;
         * UNRECOGNIZED is rejected with an exception rather than returning its placeholder -1, so
         * check for it before encoding a decoded value.
         */
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }
        /**
         * Same result as forNumber, including null for numbers with no constant.
         */
        @Deprecated
        public static APP_COMMAND valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a wire number to its constant, e.g. 1004 gives GetWork and 9 gives Helloworld; any
         * number without a case, such as 13 or 1091 or a negative value, gives null rather than
         * UNRECOGNIZED, so callers must handle null themselves.
         */
        public static APP_COMMAND forNumber(int value) {
            switch (value) {
                case 0: return Ghost;
                case 1: return Ping;
                case 2: return GetSplash;
                case 3: return GetSetting;
                case 4: return StatReport;
                case 5: return GetSMSCode;
                case 6: return VerifyPhone;
                case 7: return Login;
                case 8: return GetUserProfile;
                case 9: return Helloworld;
                case 10: return GetVirtualUser;
                case 11: return GetAd;
                case 12: return GetTrumpetNotice;
                case 1000: return GetUpgradeConfig;
                case 1001: return BindDevice;
                case 1002: return Sync;
                case 1003: return GetProduct;
                case 1004: return GetWork;
                case 1005: return GetOffWork;
                case 1006: return AddUserWork;
                case 1007: return UpdateUserProfile;
                case 1008: return UserSync;
                case 1009: return ChangeWork;
                case 1010: return GetHardwareUpgradeConfig;
                case 1011: return DelUserWork;
                case 1012: return UpdateUserWork;
                case 1013: return GetUserConfig;
                case 1014: return UpdateUserConfig;
                case 1015: return GetRongCloudToken;
                case 1016: return ChangePhone;
                case 1017: return UpdateFozhu;
                case 1018: return SearchWork;
                case 1019: return UserLogin;
                case 1020: return UserRegister;
                case 1021: return MergeUser;
                case 1022: return GetBuddhistCalendar;
                case 1023: return GetBuddhistCalendarEventList;
                case 1024: return GetRecommend;
                case 1025: return GetKeywords;
                case 1026: return GetChantingCategory;
                case 1027: return GetChantingAlbum;
                case 1028: return GetChantingSingle;
                case 1029: return GetChantingPlayRecord;
                case 1030: return PlayChanting;
                case 1031: return DeleteChantingRecord;
                case 1032: return Search;
                case 1033: return ChangeUserWorkSort;
                case 1034: return GetOffWorkFromCategory;
                case 1035: return GetChantingAlbumFromWork;
                case 1036: return RegisterSms;
                case 1037: return ForgetPassSms;
                case 1038: return ChangePhoneSms;
                case 1039: return ChantingShare;
                case 1040: return GetUserCount;
                case 1041: return GetFoliWidgets;
                case 1042: return GetFoshiWidgets;
                case 1043: return GetFoyuriqian;
                case 1044: return GetUserProfileFromThirdparty;
                case 1045: return ThirdBindOnRegister;
                case 1046: return ThirdBindSms;
                case 1047: return ThirdBindOnLogged;
                case 1048: return GetOrder;
                case 1049: return PayOrder;
                case 1050: return DelOrder;
                case 1051: return GetSingleOrder;
                case 1052: return GetTempleEvent;
                case 1053: return GetArticle;
                case 1054: return GetWish;
                case 1055: return GetTempleEventItems;
                case 1056: return PayTempleEvent;
                case 1057: return ShareWork;
                case 1058: return ShareH5;
                case 1059: return ShareApp;

                case 1060: return GetMsgCenter;
                case 1061: return GetWish2;
                case 1062: return GetFoshiSet;
                case 1063: return GetFoshi;
                case 1064: return GetOffWork2;
                case 1065: return PayFoshi;
                case 1066: return GetBaseWork;
                case 1067: return GetBaseWorkType;
                case 1068: return Collect;
                case 1069: return GetCollection;
                case 1070: return CheckCollectionStatus;
                case 1071: return GetTemple;
                case 1072: return GetArticleType;
                case 1073: return GetGongxiuList;
                case 1074: return GetGongxiu;
                case 1075: return JoinGongxiu;
                case 1076: return DoLesson;
                case 1077: return GetLessonRanking;
                case 1078: return GetLessonRecord;
                case 1079: return GetLessonUser;
                case 1080: return GetGongxiuMoment;
                case 1081: return PostGongxiuHx;
                case 1082: return GongxiuLeaveMsg;
                case 1083: return ShareGongxiuInvite;
                case 1084: return ShareGongxiuHx;
                case 1085: return PostQuanZi;
                case 1086: return PostCommentTables;
                case 1087: return PostArticlePraise;
                case 1088: return PostCommentPraise;
                case 1089: return PostReport;
                case 1090: return DeleteQuanZi;
                case 1092: return GetArticleTitleStyle;
                case 1093: return GetCircleArticle;
                case 1094: return GetStyleArticle;
                case 1095: return GetUserArticle;
                case 1096: return GetUserArticleComment;
                case 1097: return GetArticleDetailed;
                case 1098: return GetFahui;
                // Null here is the only signal of an unknown number; no exception is thrown.
                default: return null;
            }
        }

        /**
         * Exposes the shared number lookup that the protobuf runtime uses when it resolves enum
         * numbers while parsing.
         */
        public static com.google.protobuf.Internal.EnumLiteMap<APP_COMMAND>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * Created once per class; findValueByNumber passes straight through to forNumber, so it
         * also returns null for unknown numbers such as 13.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                APP_COMMAND> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<APP_COMMAND>() {
                    public APP_COMMAND findValueByNumber(int number) {
                        return APP_COMMAND.forNumber(number);
                    }
                };

        /**
         * The constant's ordinal indexes the descriptor's value list, so the order of the enum
         * constants above must match the order of values in the descriptor data; reordering
         * constants would attach the wrong descriptor to a constant.
         */
        public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }
        /**
         * Instance form of the static lookup below, needed by the ProtocolMessageEnum interface.
         */
        public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        /**
         * Reads the file descriptor from the outer class, which forces its static initializer to
         * run first if it has not yet.
         */
        public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
            // The command enum is taken as the file's enum type at index 0, so it must stay the
            // first enum type in the descriptor data.
            return CmdProto.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * values() returns a new array on each call, so one copy is kept here and indexed by
         * valueOf(descriptor) without allocating.
         */
        private static final APP_COMMAND[] VALUES = values();

        /**
         * Converts a value descriptor back to its constant by position, relying on the same order
         * rule as getValueDescriptor.
         */
        public static APP_COMMAND valueOf(
                com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
            // An identity check on the enum type: a value descriptor from any other enum type is
            // rejected before its index is used.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // An index of -1 marks a value that is not declared, and it maps to UNRECOGNIZED
            // instead of indexing the array out of range.
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // The descriptor index doubles as the position in VALUES; for example the value at
            // index 13 resolves to GetUpgradeConfig, the fourteenth declared constant, whose
            // number is 1000.
            return VALUES[desc.getIndex()];
        }

        /**
         * The wire number fixed at construction; it is read only through getNumber, which guards
         * the UNRECOGNIZED case.
         */
        private final int value;

        /**
         * Enum constructors run once per constant during enum initialization, so each number is
         * set exactly once and never changes.
         */
        private APP_COMMAND(int value) {
            this.value = value;
        }
    }

    /**
     * Returns the descriptor stored by the static initializer; it is assigned before the static
     * block ends, so any caller reaching it through this class sees a set value.
     */
    public static com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Not final because it is written from inside the assigner callback rather than by a direct
     * assignment in the static block.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor
            descriptor;
    static {
        // Serialized descriptor bytes held as string pieces joined with +; the pieces have no
        // meaning on their own, and the text must stay byte for byte intact because the protobuf
        // runtime parses it as one whole.
        java.lang.String[] descriptorData = {
                "\n\tCmd.proto*\252\021\n\013APP_COMMAND\022\t\n\005Ghost\020\000\022" +
                        "\010\n\004Ping\020\001\022\r\n\tGetSplash\020\002\022\016\n\nGetSetting\020\003" +
                        "\022\016\n\nStatReport\020\004\022\016\n\nGetSMSCode\020\005\022\017\n\013Veri" +
                        "fyPhone\020\006\022\t\n\005Login\020\007\022\022\n\016GetUserProfile\020" +
                        "\010\022\016\n\nHelloworld\020\t\022\022\n\016GetVirtualUser\020\n\022\t\n" +
                        "\005GetAd\020\013\022\024\n\020GetTrumpetNotice\020\014\022\025\n\020GetUpgr" +
                        "adeConfig\020\350\007\022\017\n\nBindDevice\020\351\007\022\t\n\004Sync\020\352\007" +
                        "\022\017\n\nGetProduct\020\353\007\022\014\n\007GetWork\020\354\007\022\017\n\nGetOf" +
                        "fWork\020\355\007\022\020\n\013AddUserWork\020\356\007\022\026\n\021UpdateUser" +
                        "Profile\020\357\007\022\r\n\010UserSync\020\360\007\022\017\n\nChangeWork\020\361" +
                        "\007\022\035\n\030GetHardwareUpgradeConfig\020\362\007\022\020\n\013DelUs" +
                        "erWork\020\363\007\022\023\n\016UpdateUserWork\020\364\007\022\022\n\rGetUser" +
                        "Config\020\365\007\022\025\n\020UpdateUserConfig\020\366\007\022\026\n\021GetRo" +
                        "ngCloudToken\020\367\007\022\020\n\013ChangePhone\020\370\007\022\020\n\013Upda" +
                        "teFozhu\020\371\007\022\017\n\nSearchWork\020\372\007\022\016\n\tUserLogin\020" +
                        "\373\007\022\021\n\014UserRegister\020\374\007\022\016\n\tMergeUser\020\375\007\022\030\n\023" +
                        "GetBuddhistCalendar\020\376\007\022!\n\034GetBuddhistCale" +
                        "ndarEventList\020\377\007\022\021\n\014GetRecommend\020\200\010\022\020\n\013Ge" +
                        "tKeywords\020\201\010\022\030\n\023GetChantingCategory\020\202\010\022\025\n" +
                        "\020GetChantingAlbum\020\203\010\022\026\n\021GetChantingSingle" +
                        "\020\204\010\022\032\n\025GetChantingPlayRecord\020\205\010\022\021\n\014PlayCh" +
                        "anting\020\206\010\022\031\n\024DeleteChantingRecord\020\207\010\022\013\n\006S" +
                        "earch\020\210\010\022\027\n\022ChangeUserWorkSort\020\211\010\022\033\n\026GetO" +
                        "ffWorkFromCategory\020\212\010\022\035\n\030GetChantingAlbu" +
                        "mFromWork\020\213\010\022\020\n\013RegisterSms\020\214\010\022\022\n\rForgetP" +
                        "assSms\020\215\010\022\023\n\016ChangePhoneSms\020\216\010\022\022\n\rChantin" +
                        "gShare\020\217\010\022\021\n\014GetUserCount\020\220\010\022\023\n\016GetFoliWi" +
                        "dgets\020\221\010\022\024\n\017GetFoshiWidgets\020\222\010\022\022\n\rGetFoyu" +
                        "riqian\020\223\010\022!\n\034GetUserProfileFromThirdparty" +
                        "\020\224\010\022\030\n\023ThirdBindOnRegister\020\225\010\022\021\n\014ThirdBin" +
                        "dSms\020\226\010\022\026\n\021ThirdBindOnLogged\020\227\010\022\r\n\010GetOrd" +
                        "er\020\230\010\022\r\n\010PayOrder\020\231\010\022\r\n\010DelOrder\020\232\010\022\023\n\016G" +
                        "etSingleOrder\020\233\010\022\023\n\016GetTempleEvent\020\234\010\022\017\n" +
                        "\nGetArticle\020\235\010\022\014\n\007GetWish\020\236\010\022\030\n\023GetTemple" +
                        "EventItems\020\237\010\022\023\n\016PayTempleEvent\020\240\010\022\016\n\tSha" +
                        "reWork\020\241\010\022\014\n\007ShareH5\020\242\010\022\r\n\010ShareApp\020\243\010\022\021\n" +
                        "\014GetMsgCenter\020\244\010\022\r\n\010GetWish2\020\245\010\022\020\n\013GetFosh" +
                        "iSet\020\246\010\022\r\n\010GetFoshi\020\247\010\022\020\n\013GetOffWork2\020\250\010\022" +
                        "\r\n\010PayFoshi\020\251\010\022\020\n\013GetBaseWork\020\252\010\022\024\n\017GetBa" +
                        "seWorkType\020\253\010\022\014\n\007Collect\020\254\010\022\022\n\rGetCollect" +
                        "ion\020\255\010\022\032\n\025CheckCollectionStatus\020\256\010\022\016\n\tGet" +
                        "Temple\020\257\010\022\023\n\016GetArticleType\020\260\010\022\023\n\016GetGongx" +
                        "iuList\020\261\010\022\017\n\nGetGongxiu\020\262\010\022\020\n\013JoinGongxiu\020" +
                        "\263\010\022\r\n\010DoLesson\020\264\010\022\025\n\020GetLessonRanking\020\265\010\022" +
                        "\024\n\017GetLessonRecord\020\266\010\022\022\n\rGetLessonUser\020\267\010" +
                        "\022\025\n\020GetGongxiuMoment\020\270\010\022\022\n\rPostGongxiuHx\020\271" +
                        "\010\022\024\n\017GongxiuLeaveMsg\020\272\010\022\027\n\022ShareGongxiuInv" +
                        "ite\020\273\010\022\023\n\016ShareGongxiuHx\020\274\010\022\017\n\nPostQuanZi\020" +
                        "\275\010\022\026\n\021PostCommentTables\020\276\010\022\026\n\021PostArticle" +
                        "Praise\020\277\010\022\026\n\021PostCommentPraise\020\300\010\022\017\n\nPost" +
                        "Report\020\301\010\022\021\n\014DeleteQuanZi\020\302\010\022\031\n\024GetArticle" +
                        "TitleStyle\020\304\010\022\025\n\020GetCircleArticle\020\305\010\022\024\n\017G" +
                        "etStyleArticle\020\306\010\022\023\n\016GetUserArticle\020\307\010\022\032" +
                        "\n\025GetUserArticleComment\020\310\010\022\027\n\022GetArticleD" +
                        "etailed\020\311\010\022\r\n\010GetFahui\020\312\010B\036\n\022com.dallenia" +
                        ".basicB\010CmdProtob\006proto3"
        };
        // The runtime hands the finished descriptor to this callback, which is the only place the
        // static descriptor field gets its value.
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public com.google.protobuf.ExtensionRegistry assignDescriptors(
                            com.google.protobuf.Descriptors.FileDescriptor root) {
                        // Storing root here is what makes getDescriptor and every enum descriptor
                        // accessor usable.
                        descriptor = root;
                        // Null is returned in place of an extension registry, since the
                        // registration hook above has nothing to add.
                        return null;
                    }
                };
        // Parses the data, builds the descriptor with an empty dependency list so it refers to no
        // other descriptor files, and then calls the assigner; a malformed string would make this
        // throw during class initialization.
        com.google.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[] {
                        }, assigner);
    }
}
