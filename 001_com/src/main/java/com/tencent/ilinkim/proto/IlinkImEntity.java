package com.tencent.ilinkim.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class IlinkImEntity {
    private IlinkImEntity() {
    }

    public static final class UserProfileInfo extends
            GeneratedMessageLite<UserProfileInfo, UserProfileInfo.Builder> implements
            UserProfileInfoOrBuilder {
        private UserProfileInfo() {
            ilinkimId_ = "";
            nickname_ = "";
            sex_ = "";
            province_ = "";
            city_ = "";
            smallheadurl_ = "";
            bigheadurl_ = "";
            qrcodepath_ = "";
        }

        private int bitField0_;
        public static final int ILINKIMID_FIELD_NUMBER = 1;
        private String ilinkimId_;

        public boolean hasIlinkimId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public String getIlinkimId() {
            return ilinkimId_;
        }

        public ByteString
        getIlinkimIdBytes() {
            return ByteString.copyFromUtf8(ilinkimId_);
        }

        private void setIlinkimId(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000001;
                ilinkimId_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearIlinkimId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            ilinkimId_ = getDefaultInstance().getIlinkimId();
        }

        private void setIlinkimIdBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000001;
                ilinkimId_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int UIN_FIELD_NUMBER = 2;
        private long uin_;

        public boolean hasUin() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public long getUin() {
            return uin_;
        }

        private void setUin(long value) {
            bitField0_ |= 0x00000002;
            uin_ = value;
        }

        private void clearUin() {
            bitField0_ = (bitField0_ & ~0x00000002);
            uin_ = 0L;
        }

        public static final int NICKNAME_FIELD_NUMBER = 3;
        private String nickname_;

        public boolean hasNickname() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public String getNickname() {
            return nickname_;
        }

        public ByteString
        getNicknameBytes() {
            return ByteString.copyFromUtf8(nickname_);
        }

        private void setNickname(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000004;
                nickname_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearNickname() {
            bitField0_ = (bitField0_ & ~0x00000004);
            nickname_ = getDefaultInstance().getNickname();
        }

        private void setNicknameBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000004;
                nickname_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int SEX_FIELD_NUMBER = 4;
        private String sex_;

        public boolean hasSex() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public String getSex() {
            return sex_;
        }

        public ByteString
        getSexBytes() {
            return ByteString.copyFromUtf8(sex_);
        }

        private void setSex(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000008;
                sex_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearSex() {
            bitField0_ = (bitField0_ & ~0x00000008);
            sex_ = getDefaultInstance().getSex();
        }

        private void setSexBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000008;
                sex_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int PROVINCE_FIELD_NUMBER = 5;
        private String province_;

        public boolean hasProvince() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public String getProvince() {
            return province_;
        }

        public ByteString
        getProvinceBytes() {
            return ByteString.copyFromUtf8(province_);
        }

        private void setProvince(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000010;
                province_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearProvince() {
            bitField0_ = (bitField0_ & ~0x00000010);
            province_ = getDefaultInstance().getProvince();
        }

        private void setProvinceBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000010;
                province_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int CITY_FIELD_NUMBER = 6;
        private String city_;

        public boolean hasCity() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public String getCity() {
            return city_;
        }

        public ByteString
        getCityBytes() {
            return ByteString.copyFromUtf8(city_);
        }

        private void setCity(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000020;
                city_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearCity() {
            bitField0_ = (bitField0_ & ~0x00000020);
            city_ = getDefaultInstance().getCity();
        }

        private void setCityBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000020;
                city_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int SMALLHEADURL_FIELD_NUMBER = 7;
        private String smallheadurl_;

        public boolean hasSmallheadurl() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public String getSmallheadurl() {
            return smallheadurl_;
        }

        public ByteString
        getSmallheadurlBytes() {
            return ByteString.copyFromUtf8(smallheadurl_);
        }

        private void setSmallheadurl(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000040;
                smallheadurl_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearSmallheadurl() {
            bitField0_ = (bitField0_ & ~0x00000040);
            smallheadurl_ = getDefaultInstance().getSmallheadurl();
        }

        private void setSmallheadurlBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000040;
                smallheadurl_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int BIGHEADURL_FIELD_NUMBER = 8;
        private String bigheadurl_;

        public boolean hasBigheadurl() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public String getBigheadurl() {
            return bigheadurl_;
        }

        public ByteString
        getBigheadurlBytes() {
            return ByteString.copyFromUtf8(bigheadurl_);
        }

        private void setBigheadurl(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000080;
                bigheadurl_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearBigheadurl() {
            bitField0_ = (bitField0_ & ~0x00000080);
            bigheadurl_ = getDefaultInstance().getBigheadurl();
        }

        private void setBigheadurlBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000080;
                bigheadurl_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int QRCODEPATH_FIELD_NUMBER = 9;
        private String qrcodepath_;

        public boolean hasQrcodepath() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        public String getQrcodepath() {
            return qrcodepath_;
        }

        public ByteString
        getQrcodepathBytes() {
            return ByteString.copyFromUtf8(qrcodepath_);
        }

        private void setQrcodepath(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000100;
                qrcodepath_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearQrcodepath() {
            bitField0_ = (bitField0_ & ~0x00000100);
            qrcodepath_ = getDefaultInstance().getQrcodepath();
        }

        private void setQrcodepathBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000100;
                qrcodepath_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static UserProfileInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static UserProfileInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserProfileInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static UserProfileInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserProfileInfo parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static UserProfileInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserProfileInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static UserProfileInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UserProfileInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static UserProfileInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UserProfileInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static UserProfileInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(UserProfileInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        UserProfileInfo, Builder> implements
                UserProfileInfoOrBuilder {
            // Construct using com.tencent.ilinkim.proto.IlinkImEntity.UserProfileInfo.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public boolean hasIlinkimId() {
                return instance.hasIlinkimId();
            }

            public String getIlinkimId() {
                return instance.getIlinkimId();
            }

            public ByteString
            getIlinkimIdBytes() {
                return instance.getIlinkimIdBytes();
            }

            public Builder setIlinkimId(
                    String value) {
                copyOnWrite();
                instance.setIlinkimId(value);
                return this;
            }

            public Builder clearIlinkimId() {
                copyOnWrite();
                instance.clearIlinkimId();
                return this;
            }

            public Builder setIlinkimIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIlinkimIdBytes(value);
                return this;
            }


            public boolean hasUin() {
                return instance.hasUin();
            }

            public long getUin() {
                return instance.getUin();
            }

            public Builder setUin(long value) {
                copyOnWrite();
                instance.setUin(value);
                return this;
            }

            public Builder clearUin() {
                copyOnWrite();
                instance.clearUin();
                return this;
            }


            public boolean hasNickname() {
                return instance.hasNickname();
            }

            public String getNickname() {
                return instance.getNickname();
            }

            public ByteString
            getNicknameBytes() {
                return instance.getNicknameBytes();
            }

            public Builder setNickname(
                    String value) {
                copyOnWrite();
                instance.setNickname(value);
                return this;
            }

            public Builder clearNickname() {
                copyOnWrite();
                instance.clearNickname();
                return this;
            }

            public Builder setNicknameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNicknameBytes(value);
                return this;
            }


            public boolean hasSex() {
                return instance.hasSex();
            }

            public String getSex() {
                return instance.getSex();
            }

            public ByteString
            getSexBytes() {
                return instance.getSexBytes();
            }

            public Builder setSex(
                    String value) {
                copyOnWrite();
                instance.setSex(value);
                return this;
            }

            public Builder clearSex() {
                copyOnWrite();
                instance.clearSex();
                return this;
            }

            public Builder setSexBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSexBytes(value);
                return this;
            }


            public boolean hasProvince() {
                return instance.hasProvince();
            }

            public String getProvince() {
                return instance.getProvince();
            }

            public ByteString
            getProvinceBytes() {
                return instance.getProvinceBytes();
            }

            public Builder setProvince(
                    String value) {
                copyOnWrite();
                instance.setProvince(value);
                return this;
            }

            public Builder clearProvince() {
                copyOnWrite();
                instance.clearProvince();
                return this;
            }

            public Builder setProvinceBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setProvinceBytes(value);
                return this;
            }


            public boolean hasCity() {
                return instance.hasCity();
            }

            public String getCity() {
                return instance.getCity();
            }

            public ByteString
            getCityBytes() {
                return instance.getCityBytes();
            }

            public Builder setCity(
                    String value) {
                copyOnWrite();
                instance.setCity(value);
                return this;
            }

            public Builder clearCity() {
                copyOnWrite();
                instance.clearCity();
                return this;
            }

            public Builder setCityBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCityBytes(value);
                return this;
            }


            public boolean hasSmallheadurl() {
                return instance.hasSmallheadurl();
            }

            public String getSmallheadurl() {
                return instance.getSmallheadurl();
            }

            public ByteString
            getSmallheadurlBytes() {
                return instance.getSmallheadurlBytes();
            }

            public Builder setSmallheadurl(
                    String value) {
                copyOnWrite();
                instance.setSmallheadurl(value);
                return this;
            }

            public Builder clearSmallheadurl() {
                copyOnWrite();
                instance.clearSmallheadurl();
                return this;
            }

            public Builder setSmallheadurlBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSmallheadurlBytes(value);
                return this;
            }


            public boolean hasBigheadurl() {
                return instance.hasBigheadurl();
            }

            public String getBigheadurl() {
                return instance.getBigheadurl();
            }

            public ByteString
            getBigheadurlBytes() {
                return instance.getBigheadurlBytes();
            }

            public Builder setBigheadurl(
                    String value) {
                copyOnWrite();
                instance.setBigheadurl(value);
                return this;
            }

            public Builder clearBigheadurl() {
                copyOnWrite();
                instance.clearBigheadurl();
                return this;
            }

            public Builder setBigheadurlBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBigheadurlBytes(value);
                return this;
            }


            public boolean hasQrcodepath() {
                return instance.hasQrcodepath();
            }

            public String getQrcodepath() {
                return instance.getQrcodepath();
            }

            public ByteString
            getQrcodepathBytes() {
                return instance.getQrcodepathBytes();
            }

            public Builder setQrcodepath(
                    String value) {
                copyOnWrite();
                instance.setQrcodepath(value);
                return this;
            }

            public Builder clearQrcodepath() {
                copyOnWrite();
                instance.clearQrcodepath();
                return this;
            }

            public Builder setQrcodepathBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setQrcodepathBytes(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new UserProfileInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "bitField0_",
                            "ilinkimId_",
                            "uin_",
                            "nickname_",
                            "sex_",
                            "province_",
                            "city_",
                            "smallheadurl_",
                            "bigheadurl_",
                            "qrcodepath_",
                    };
                    String info =
                            "\u0001\t\u0000\u0001\u0001\t\t\u0000\u0000\u0000\u0001\b\u0000\u0002\u0003" +
                                    "\u0001\u0003\b\u0002\u0004\b\u0003\u0005\b\u0004\u0006\b\u0005\u0007\b\u0006" +
                                    "\b\b\u0007\t\b\b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<UserProfileInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (UserProfileInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<UserProfileInfo>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final UserProfileInfo DEFAULT_INSTANCE;

        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new UserProfileInfo();
            GeneratedMessageLite.registerDefaultInstance(UserProfileInfo.class, DEFAULT_INSTANCE);
        }

        public static UserProfileInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<UserProfileInfo> PARSER;

        public static com.google.protobuf.Parser<UserProfileInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface UserProfileInfoOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasIlinkimId();

        String getIlinkimId();

        ByteString
        getIlinkimIdBytes();

        boolean hasUin();

        long getUin();

        boolean hasNickname();

        String getNickname();

        ByteString
        getNicknameBytes();

        boolean hasSex();

        String getSex();

        ByteString
        getSexBytes();

        boolean hasProvince();

        String getProvince();

        ByteString
        getProvinceBytes();

        boolean hasCity();

        String getCity();

        ByteString
        getCityBytes();

        boolean hasSmallheadurl();

        String getSmallheadurl();

        ByteString
        getSmallheadurlBytes();

        boolean hasBigheadurl();

        String getBigheadurl();

        ByteString
        getBigheadurlBytes();

        boolean hasQrcodepath();

        String getQrcodepath();

        ByteString
        getQrcodepathBytes();
    }

    public static final class Contact extends
            GeneratedMessageLite<Contact, Contact.Builder> implements
            ContactOrBuilder {
        private Contact() {
            ilinkimId_ = "";
            nickname_ = "";
            remark_ = "";
            bigHeadimg_ = "";
            smallHeadimg_ = "";
            nicknamePyinit_ = "";
            nicknameQuanpin_ = "";
            remarkPyinit_ = "";
            remarkQuanpin_ = "";
            antispamTicket_ = "";
        }

        private int bitField0_;
        private byte memoizedIsInitialized = 2;
        public static final int CONTACTID_FIELD_NUMBER = 1;
        private long contactId_;

        public boolean hasContactId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public long getContactId() {
            return contactId_;
        }

        private void setContactId(long value) {
            bitField0_ |= 0x00000001;
            contactId_ = value;
        }

        private void clearContactId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            contactId_ = 0L;
        }

        public static final int ILINKIMID_FIELD_NUMBER = 2;
        private String ilinkimId_;

        public boolean hasIlinkimId() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public String getIlinkimId() {
            return ilinkimId_;
        }

        public ByteString
        getIlinkimIdBytes() {
            return ByteString.copyFromUtf8(ilinkimId_);
        }

        private void setIlinkimId(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000002;
                ilinkimId_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearIlinkimId() {
            bitField0_ = (bitField0_ & ~0x00000002);
            ilinkimId_ = getDefaultInstance().getIlinkimId();
        }

        private void setIlinkimIdBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000002;
                ilinkimId_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int NICKNAME_FIELD_NUMBER = 3;
        private String nickname_;

        public boolean hasNickname() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public String getNickname() {
            return nickname_;
        }

        public ByteString
        getNicknameBytes() {
            return ByteString.copyFromUtf8(nickname_);
        }

        private void setNickname(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000004;
                nickname_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearNickname() {
            bitField0_ = (bitField0_ & ~0x00000004);
            nickname_ = getDefaultInstance().getNickname();
        }

        private void setNicknameBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000004;
                nickname_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int TYPE_FIELD_NUMBER = 4;
        private int type_;

        public boolean hasType() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public int getType() {
            return type_;
        }

        private void setType(int value) {
            bitField0_ |= 0x00000008;
            type_ = value;
        }

        private void clearType() {
            bitField0_ = (bitField0_ & ~0x00000008);
            type_ = 0;
        }

        public static final int REMARK_FIELD_NUMBER = 5;
        private String remark_;

        public boolean hasRemark() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public String getRemark() {
            return remark_;
        }

        public ByteString
        getRemarkBytes() {
            return ByteString.copyFromUtf8(remark_);
        }

        private void setRemark(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000010;
                remark_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearRemark() {
            bitField0_ = (bitField0_ & ~0x00000010);
            remark_ = getDefaultInstance().getRemark();
        }

        private void setRemarkBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000010;
                remark_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int BIGHEADIMG_FIELD_NUMBER = 6;
        private String bigHeadimg_;

        public boolean hasBigHeadimg() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public String getBigHeadimg() {
            return bigHeadimg_;
        }

        public ByteString
        getBigHeadimgBytes() {
            return ByteString.copyFromUtf8(bigHeadimg_);
        }

        private void setBigHeadimg(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000020;
                bigHeadimg_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearBigHeadimg() {
            bitField0_ = (bitField0_ & ~0x00000020);
            bigHeadimg_ = getDefaultInstance().getBigHeadimg();
        }

        private void setBigHeadimgBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000020;
                bigHeadimg_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int SMALLHEADIMG_FIELD_NUMBER = 7;
        private String smallHeadimg_;

        public boolean hasSmallHeadimg() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public String getSmallHeadimg() {
            return smallHeadimg_;
        }

        public ByteString
        getSmallHeadimgBytes() {
            return ByteString.copyFromUtf8(smallHeadimg_);
        }

        private void setSmallHeadimg(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000040;
                smallHeadimg_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearSmallHeadimg() {
            bitField0_ = (bitField0_ & ~0x00000040);
            smallHeadimg_ = getDefaultInstance().getSmallHeadimg();
        }

        private void setSmallHeadimgBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000040;
                smallHeadimg_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int SOURCE_FIELD_NUMBER = 8;
        private int source_;

        public boolean hasSource() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public int getSource() {
            return source_;
        }

        private void setSource(int value) {
            bitField0_ |= 0x00000080;
            source_ = value;
        }

        private void clearSource() {
            bitField0_ = (bitField0_ & ~0x00000080);
            source_ = 0;
        }

        public static final int NICKNAMEPYINIT_FIELD_NUMBER = 9;
        private String nicknamePyinit_;

        public boolean hasNicknamePyinit() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        public String getNicknamePyinit() {
            return nicknamePyinit_;
        }

        public ByteString
        getNicknamePyinitBytes() {
            return ByteString.copyFromUtf8(nicknamePyinit_);
        }

        private void setNicknamePyinit(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000100;
                nicknamePyinit_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearNicknamePyinit() {
            bitField0_ = (bitField0_ & ~0x00000100);
            nicknamePyinit_ = getDefaultInstance().getNicknamePyinit();
        }

        private void setNicknamePyinitBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000100;
                nicknamePyinit_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int NICKNAMEQUANPIN_FIELD_NUMBER = 10;
        private String nicknameQuanpin_;

        public boolean hasNicknameQuanpin() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        public String getNicknameQuanpin() {
            return nicknameQuanpin_;
        }

        public ByteString
        getNicknameQuanpinBytes() {
            return ByteString.copyFromUtf8(nicknameQuanpin_);
        }

        private void setNicknameQuanpin(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000200;
                nicknameQuanpin_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearNicknameQuanpin() {
            bitField0_ = (bitField0_ & ~0x00000200);
            nicknameQuanpin_ = getDefaultInstance().getNicknameQuanpin();
        }

        private void setNicknameQuanpinBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000200;
                nicknameQuanpin_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int REMARKPYINIT_FIELD_NUMBER = 11;
        private String remarkPyinit_;

        public boolean hasRemarkPyinit() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }

        public String getRemarkPyinit() {
            return remarkPyinit_;
        }

        public ByteString
        getRemarkPyinitBytes() {
            return ByteString.copyFromUtf8(remarkPyinit_);
        }

        private void setRemarkPyinit(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000400;
                remarkPyinit_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearRemarkPyinit() {
            bitField0_ = (bitField0_ & ~0x00000400);
            remarkPyinit_ = getDefaultInstance().getRemarkPyinit();
        }

        private void setRemarkPyinitBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000400;
                remarkPyinit_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int REMARKQUANPIN_FIELD_NUMBER = 12;
        private String remarkQuanpin_;

        public boolean hasRemarkQuanpin() {
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }

        public String getRemarkQuanpin() {
            return remarkQuanpin_;
        }

        public ByteString
        getRemarkQuanpinBytes() {
            return ByteString.copyFromUtf8(remarkQuanpin_);
        }

        private void setRemarkQuanpin(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000800;
                remarkQuanpin_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearRemarkQuanpin() {
            bitField0_ = (bitField0_ & ~0x00000800);
            remarkQuanpin_ = getDefaultInstance().getRemarkQuanpin();
        }

        private void setRemarkQuanpinBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000800;
                remarkQuanpin_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int ANTISPAMTICKET_FIELD_NUMBER = 13;
        private String antispamTicket_;

        public boolean hasAntispamTicket() {
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }

        public String getAntispamTicket() {
            return antispamTicket_;
        }

        public ByteString
        getAntispamTicketBytes() {
            return ByteString.copyFromUtf8(antispamTicket_);
        }

        private void setAntispamTicket(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00001000;
                antispamTicket_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearAntispamTicket() {
            bitField0_ = (bitField0_ & ~0x00001000);
            antispamTicket_ = getDefaultInstance().getAntispamTicket();
        }

        private void setAntispamTicketBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00001000;
                antispamTicket_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int SEX_FIELD_NUMBER = 14;
        private int sex_;

        public boolean hasSex() {
            return ((bitField0_ & 0x00002000) == 0x00002000);
        }

        public int getSex() {
            return sex_;
        }

        private void setSex(int value) {
            bitField0_ |= 0x00002000;
            sex_ = value;
        }

        private void clearSex() {
            bitField0_ = (bitField0_ & ~0x00002000);
            sex_ = 0;
        }

        public static final int BINDTYPE_FIELD_NUMBER = 15;
        private int bindType_;

        public boolean hasBindType() {
            return ((bitField0_ & 0x00004000) == 0x00004000);
        }

        public int getBindType() {
            return bindType_;
        }

        private void setBindType(int value) {
            bitField0_ |= 0x00004000;
            bindType_ = value;
        }

        private void clearBindType() {
            bitField0_ = (bitField0_ & ~0x00004000);
            bindType_ = 0;
        }

        public static Contact parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Contact parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Contact parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Contact parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Contact parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Contact parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Contact parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Contact parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Contact parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Contact parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Contact parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Contact parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Contact prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Contact, Builder> implements
                ContactOrBuilder {
            // Construct using com.tencent.ilinkim.proto.IlinkImEntity.Contact.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public boolean hasContactId() {
                return instance.hasContactId();
            }

            public long getContactId() {
                return instance.getContactId();
            }

            public Builder setContactId(long value) {
                copyOnWrite();
                instance.setContactId(value);
                return this;
            }

            public Builder clearContactId() {
                copyOnWrite();
                instance.clearContactId();
                return this;
            }


            public boolean hasIlinkimId() {
                return instance.hasIlinkimId();
            }

            public String getIlinkimId() {
                return instance.getIlinkimId();
            }

            public ByteString
            getIlinkimIdBytes() {
                return instance.getIlinkimIdBytes();
            }

            public Builder setIlinkimId(
                    String value) {
                copyOnWrite();
                instance.setIlinkimId(value);
                return this;
            }

            public Builder clearIlinkimId() {
                copyOnWrite();
                instance.clearIlinkimId();
                return this;
            }

            public Builder setIlinkimIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIlinkimIdBytes(value);
                return this;
            }


            public boolean hasNickname() {
                return instance.hasNickname();
            }

            public String getNickname() {
                return instance.getNickname();
            }

            public ByteString
            getNicknameBytes() {
                return instance.getNicknameBytes();
            }

            public Builder setNickname(
                    String value) {
                copyOnWrite();
                instance.setNickname(value);
                return this;
            }

            public Builder clearNickname() {
                copyOnWrite();
                instance.clearNickname();
                return this;
            }

            public Builder setNicknameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNicknameBytes(value);
                return this;
            }


            public boolean hasType() {
                return instance.hasType();
            }

            public int getType() {
                return instance.getType();
            }

            public Builder setType(int value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }


            public boolean hasRemark() {
                return instance.hasRemark();
            }

            public String getRemark() {
                return instance.getRemark();
            }

            public ByteString
            getRemarkBytes() {
                return instance.getRemarkBytes();
            }

            public Builder setRemark(
                    String value) {
                copyOnWrite();
                instance.setRemark(value);
                return this;
            }

            public Builder clearRemark() {
                copyOnWrite();
                instance.clearRemark();
                return this;
            }

            public Builder setRemarkBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setRemarkBytes(value);
                return this;
            }


            public boolean hasBigHeadimg() {
                return instance.hasBigHeadimg();
            }

            public String getBigHeadimg() {
                return instance.getBigHeadimg();
            }

            public ByteString
            getBigHeadimgBytes() {
                return instance.getBigHeadimgBytes();
            }

            public Builder setBigHeadimg(
                    String value) {
                copyOnWrite();
                instance.setBigHeadimg(value);
                return this;
            }

            public Builder clearBigHeadimg() {
                copyOnWrite();
                instance.clearBigHeadimg();
                return this;
            }

            public Builder setBigHeadimgBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBigHeadimgBytes(value);
                return this;
            }


            public boolean hasSmallHeadimg() {
                return instance.hasSmallHeadimg();
            }

            public String getSmallHeadimg() {
                return instance.getSmallHeadimg();
            }

            public ByteString
            getSmallHeadimgBytes() {
                return instance.getSmallHeadimgBytes();
            }

            public Builder setSmallHeadimg(
                    String value) {
                copyOnWrite();
                instance.setSmallHeadimg(value);
                return this;
            }

            public Builder clearSmallHeadimg() {
                copyOnWrite();
                instance.clearSmallHeadimg();
                return this;
            }

            public Builder setSmallHeadimgBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSmallHeadimgBytes(value);
                return this;
            }


            public boolean hasSource() {
                return instance.hasSource();
            }

            public int getSource() {
                return instance.getSource();
            }

            public Builder setSource(int value) {
                copyOnWrite();
                instance.setSource(value);
                return this;
            }

            public Builder clearSource() {
                copyOnWrite();
                instance.clearSource();
                return this;
            }


            public boolean hasNicknamePyinit() {
                return instance.hasNicknamePyinit();
            }

            public String getNicknamePyinit() {
                return instance.getNicknamePyinit();
            }

            public ByteString
            getNicknamePyinitBytes() {
                return instance.getNicknamePyinitBytes();
            }

            public Builder setNicknamePyinit(
                    String value) {
                copyOnWrite();
                instance.setNicknamePyinit(value);
                return this;
            }

            public Builder clearNicknamePyinit() {
                copyOnWrite();
                instance.clearNicknamePyinit();
                return this;
            }

            public Builder setNicknamePyinitBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNicknamePyinitBytes(value);
                return this;
            }


            public boolean hasNicknameQuanpin() {
                return instance.hasNicknameQuanpin();
            }

            public String getNicknameQuanpin() {
                return instance.getNicknameQuanpin();
            }

            public ByteString
            getNicknameQuanpinBytes() {
                return instance.getNicknameQuanpinBytes();
            }

            public Builder setNicknameQuanpin(
                    String value) {
                copyOnWrite();
                instance.setNicknameQuanpin(value);
                return this;
            }

            public Builder clearNicknameQuanpin() {
                copyOnWrite();
                instance.clearNicknameQuanpin();
                return this;
            }

            public Builder setNicknameQuanpinBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNicknameQuanpinBytes(value);
                return this;
            }


            public boolean hasRemarkPyinit() {
                return instance.hasRemarkPyinit();
            }

            public String getRemarkPyinit() {
                return instance.getRemarkPyinit();
            }

            public ByteString
            getRemarkPyinitBytes() {
                return instance.getRemarkPyinitBytes();
            }

            public Builder setRemarkPyinit(
                    String value) {
                copyOnWrite();
                instance.setRemarkPyinit(value);
                return this;
            }

            public Builder clearRemarkPyinit() {
                copyOnWrite();
                instance.clearRemarkPyinit();
                return this;
            }

            public Builder setRemarkPyinitBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setRemarkPyinitBytes(value);
                return this;
            }


            public boolean hasRemarkQuanpin() {
                return instance.hasRemarkQuanpin();
            }

            public String getRemarkQuanpin() {
                return instance.getRemarkQuanpin();
            }

            public ByteString
            getRemarkQuanpinBytes() {
                return instance.getRemarkQuanpinBytes();
            }

            public Builder setRemarkQuanpin(
                    String value) {
                copyOnWrite();
                instance.setRemarkQuanpin(value);
                return this;
            }

            public Builder clearRemarkQuanpin() {
                copyOnWrite();
                instance.clearRemarkQuanpin();
                return this;
            }

            public Builder setRemarkQuanpinBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setRemarkQuanpinBytes(value);
                return this;
            }


            public boolean hasAntispamTicket() {
                return instance.hasAntispamTicket();
            }

            public String getAntispamTicket() {
                return instance.getAntispamTicket();
            }

            public ByteString
            getAntispamTicketBytes() {
                return instance.getAntispamTicketBytes();
            }

            public Builder setAntispamTicket(
                    String value) {
                copyOnWrite();
                instance.setAntispamTicket(value);
                return this;
            }

            public Builder clearAntispamTicket() {
                copyOnWrite();
                instance.clearAntispamTicket();
                return this;
            }

            public Builder setAntispamTicketBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAntispamTicketBytes(value);
                return this;
            }


            public boolean hasSex() {
                return instance.hasSex();
            }

            public int getSex() {
                return instance.getSex();
            }

            public Builder setSex(int value) {
                copyOnWrite();
                instance.setSex(value);
                return this;
            }

            public Builder clearSex() {
                copyOnWrite();
                instance.clearSex();
                return this;
            }


            public boolean hasBindType() {
                return instance.hasBindType();
            }

            public int getBindType() {
                return instance.getBindType();
            }

            public Builder setBindType(int value) {
                copyOnWrite();
                instance.setBindType(value);
                return this;
            }

            public Builder clearBindType() {
                copyOnWrite();
                instance.clearBindType();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Contact();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "bitField0_",
                            "contactId_",
                            "ilinkimId_",
                            "nickname_",
                            "type_",
                            "remark_",
                            "bigHeadimg_",
                            "smallHeadimg_",
                            "source_",
                            "nicknamePyinit_",
                            "nicknameQuanpin_",
                            "remarkPyinit_",
                            "remarkQuanpin_",
                            "antispamTicket_",
                            "sex_",
                            "bindType_",
                    };
                    String info =
                            "\u0001\u000f\u0000\u0001\u0001\u000f\u000f\u0000\u0000\u0001\u0001\u0003\u0000" +
                                    "\u0002\u0508\u0001\u0003\b\u0002\u0004\u000b\u0003\u0005\b\u0004\u0006\b" +
                                    "\u0005\u0007\b\u0006\b\u000b\u0007\t\b\b\n\b\t\u000b\b\n" +
                                    "\f\b\u000b\r\b\f\u000e\u000b\r\u000f\u000b\u000e";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Contact> parser = PARSER;
                    if (parser == null) {
                        synchronized (Contact.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<Contact>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return memoizedIsInitialized;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final Contact DEFAULT_INSTANCE;

        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new Contact();
            GeneratedMessageLite.registerDefaultInstance(Contact.class, DEFAULT_INSTANCE);
        }

        public static Contact getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<Contact> PARSER;

        public static com.google.protobuf.Parser<Contact> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ContactOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasContactId();

        long getContactId();

        boolean hasIlinkimId();

        String getIlinkimId();

        ByteString
        getIlinkimIdBytes();

        boolean hasNickname();

        String getNickname();

        ByteString
        getNicknameBytes();

        boolean hasType();

        int getType();

        boolean hasRemark();

        String getRemark();

        ByteString
        getRemarkBytes();

        boolean hasBigHeadimg();

        String getBigHeadimg();

        ByteString
        getBigHeadimgBytes();

        boolean hasSmallHeadimg();

        String getSmallHeadimg();

        ByteString
        getSmallHeadimgBytes();

        boolean hasSource();

        int getSource();

        boolean hasNicknamePyinit();

        String getNicknamePyinit();

        ByteString
        getNicknamePyinitBytes();

        boolean hasNicknameQuanpin();

        String getNicknameQuanpin();

        ByteString
        getNicknameQuanpinBytes();

        boolean hasRemarkPyinit();

        String getRemarkPyinit();

        ByteString
        getRemarkPyinitBytes();

        boolean hasRemarkQuanpin();

        String getRemarkQuanpin();

        ByteString
        getRemarkQuanpinBytes();

        boolean hasAntispamTicket();

        String getAntispamTicket();

        ByteString
        getAntispamTicketBytes();

        boolean hasSex();

        int getSex();

        boolean hasBindType();

        int getBindType();
    }


    public enum BindDeviceType
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * <code>BIND_DEVICE_ONCE = 1;</code>
         */
        BIND_DEVICE_ONCE(1),
        /**
         * <code>BIND_DEVICE_REUSE = 2;</code>
         */
        BIND_DEVICE_REUSE(2),
        ;

        /**
         * <code>BIND_DEVICE_ONCE = 1;</code>
         */
        public static final int BIND_DEVICE_ONCE_VALUE = 1;
        /**
         * <code>BIND_DEVICE_REUSE = 2;</code>
         */
        public static final int BIND_DEVICE_REUSE_VALUE = 2;


        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static BindDeviceType valueOf(int value) {
            return forNumber(value);
        }

        public static BindDeviceType forNumber(int value) {
            switch (value) {
                case 1:
                    return BIND_DEVICE_ONCE;
                case 2:
                    return BIND_DEVICE_REUSE;
                default:
                    return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<BindDeviceType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final com.google.protobuf.Internal.EnumLiteMap<
                BindDeviceType> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<BindDeviceType>() {
                    @Override
                    public BindDeviceType findValueByNumber(int number) {
                        return BindDeviceType.forNumber(number);
                    }
                };

        public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
            return BindDeviceTypeVerifier.INSTANCE;
        }

        static final class BindDeviceTypeVerifier implements
                com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier
                    INSTANCE = new BindDeviceTypeVerifier();

            private BindDeviceTypeVerifier() {
            }

            @Override
            public boolean isInRange(int number) {
                return BindDeviceType.forNumber(number) != null;
            }
        }

        private final int value;

        private BindDeviceType(int value) {
            this.value = value;
        }
    }

    public static final class VerifyUserRequestData
            extends GeneratedMessageLite<
            VerifyUserRequestData, VerifyUserRequestData.Builder> implements
            VerifyUserRequestDataOrBuilder {
        private VerifyUserRequestData() {
            ilinkimId_ = "";
            verifyuserticket_ = "";
            antispamticket_ = "";
            nickname_ = "";
            content_ = "";
            smallheadimgurl_ = "";
            bigheadimgurl_ = "";
        }

        private int bitField0_;
        private byte memoizedIsInitialized = 2;
        public static final int ILINKIMID_FIELD_NUMBER = 1;
        private String ilinkimId_;

        public boolean hasIlinkimId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public String getIlinkimId() {
            return ilinkimId_;
        }

        public ByteString
        getIlinkimIdBytes() {
            return ByteString.copyFromUtf8(ilinkimId_);
        }

        private void setIlinkimId(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000001;
                ilinkimId_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearIlinkimId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            ilinkimId_ = getDefaultInstance().getIlinkimId();
        }

        private void setIlinkimIdBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000001;
                ilinkimId_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int VERIFYUSERTICKET_FIELD_NUMBER = 2;
        private String verifyuserticket_;

        public boolean hasVerifyuserticket() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public String getVerifyuserticket() {
            return verifyuserticket_;
        }

        public ByteString
        getVerifyuserticketBytes() {
            return ByteString.copyFromUtf8(verifyuserticket_);
        }

        private void setVerifyuserticket(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000002;
                verifyuserticket_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearVerifyuserticket() {
            bitField0_ = (bitField0_ & ~0x00000002);
            verifyuserticket_ = getDefaultInstance().getVerifyuserticket();
        }

        private void setVerifyuserticketBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000002;
                verifyuserticket_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int ANTISPAMTICKET_FIELD_NUMBER = 3;
        private String antispamticket_;

        public boolean hasAntispamticket() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public String getAntispamticket() {
            return antispamticket_;
        }

        public ByteString
        getAntispamticketBytes() {
            return ByteString.copyFromUtf8(antispamticket_);
        }

        private void setAntispamticket(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000004;
                antispamticket_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearAntispamticket() {
            bitField0_ = (bitField0_ & ~0x00000004);
            antispamticket_ = getDefaultInstance().getAntispamticket();
        }

        private void setAntispamticketBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000004;
                antispamticket_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int NICKNAME_FIELD_NUMBER = 4;
        private String nickname_;

        public boolean hasNickname() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public String getNickname() {
            return nickname_;
        }

        public ByteString
        getNicknameBytes() {
            return ByteString.copyFromUtf8(nickname_);
        }

        private void setNickname(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000008;
                nickname_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearNickname() {
            bitField0_ = (bitField0_ & ~0x00000008);
            nickname_ = getDefaultInstance().getNickname();
        }

        private void setNicknameBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000008;
                nickname_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int FRIENDFLAG_FIELD_NUMBER = 5;
        private int friendflag_;

        public boolean hasFriendflag() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public int getFriendflag() {
            return friendflag_;
        }

        private void setFriendflag(int value) {
            bitField0_ |= 0x00000010;
            friendflag_ = value;
        }

        private void clearFriendflag() {
            bitField0_ = (bitField0_ & ~0x00000010);
            friendflag_ = 0;
        }

        public static final int SCENE_FIELD_NUMBER = 6;
        private int scene_;

        public boolean hasScene() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public int getScene() {
            return scene_;
        }

        private void setScene(int value) {
            bitField0_ |= 0x00000020;
            scene_ = value;
        }

        private void clearScene() {
            bitField0_ = (bitField0_ & ~0x00000020);
            scene_ = 0;
        }

        public static final int OPCODE_FIELD_NUMBER = 7;
        private int opcode_;

        public boolean hasOpcode() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public int getOpcode() {
            return opcode_;
        }

        private void setOpcode(int value) {
            bitField0_ |= 0x00000040;
            opcode_ = value;
        }

        private void clearOpcode() {
            bitField0_ = (bitField0_ & ~0x00000040);
            opcode_ = 0;
        }

        public static final int CONTENT_FIELD_NUMBER = 8;
        private String content_;

        public boolean hasContent() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public String getContent() {
            return content_;
        }

        public ByteString
        getContentBytes() {
            return ByteString.copyFromUtf8(content_);
        }

        private void setContent(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000080;
                content_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearContent() {
            bitField0_ = (bitField0_ & ~0x00000080);
            content_ = getDefaultInstance().getContent();
        }

        private void setContentBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000080;
                content_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int SMALLHEADIMGURL_FIELD_NUMBER = 9;
        private String smallheadimgurl_;

        public boolean hasSmallheadimgurl() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        public String getSmallheadimgurl() {
            return smallheadimgurl_;
        }

        public ByteString
        getSmallheadimgurlBytes() {
            return ByteString.copyFromUtf8(smallheadimgurl_);
        }

        private void setSmallheadimgurl(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000100;
                smallheadimgurl_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearSmallheadimgurl() {
            bitField0_ = (bitField0_ & ~0x00000100);
            smallheadimgurl_ = getDefaultInstance().getSmallheadimgurl();
        }

        private void setSmallheadimgurlBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000100;
                smallheadimgurl_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int BIGHEADIMGURL_FIELD_NUMBER = 10;
        private String bigheadimgurl_;

        public boolean hasBigheadimgurl() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        public String getBigheadimgurl() {
            return bigheadimgurl_;
        }

        public ByteString
        getBigheadimgurlBytes() {
            return ByteString.copyFromUtf8(bigheadimgurl_);
        }

        private void setBigheadimgurl(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000200;
                bigheadimgurl_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearBigheadimgurl() {
            bitField0_ = (bitField0_ & ~0x00000200);
            bigheadimgurl_ = getDefaultInstance().getBigheadimgurl();
        }

        private void setBigheadimgurlBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000200;
                bigheadimgurl_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static VerifyUserRequestData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static VerifyUserRequestData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static VerifyUserRequestData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static VerifyUserRequestData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static VerifyUserRequestData parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static VerifyUserRequestData parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static VerifyUserRequestData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static VerifyUserRequestData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static VerifyUserRequestData parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static VerifyUserRequestData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static VerifyUserRequestData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static VerifyUserRequestData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(VerifyUserRequestData prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        VerifyUserRequestData, Builder> implements
                VerifyUserRequestDataOrBuilder {
            // Construct using com.tencent.ilinkim.proto.IlinkImEntity.VerifyUserRequestData.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public boolean hasIlinkimId() {
                return instance.hasIlinkimId();
            }

            public String getIlinkimId() {
                return instance.getIlinkimId();
            }

            public ByteString
            getIlinkimIdBytes() {
                return instance.getIlinkimIdBytes();
            }

            public Builder setIlinkimId(
                    String value) {
                copyOnWrite();
                instance.setIlinkimId(value);
                return this;
            }

            public Builder clearIlinkimId() {
                copyOnWrite();
                instance.clearIlinkimId();
                return this;
            }

            public Builder setIlinkimIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIlinkimIdBytes(value);
                return this;
            }


            public boolean hasVerifyuserticket() {
                return instance.hasVerifyuserticket();
            }

            public String getVerifyuserticket() {
                return instance.getVerifyuserticket();
            }

            public ByteString
            getVerifyuserticketBytes() {
                return instance.getVerifyuserticketBytes();
            }

            public Builder setVerifyuserticket(
                    String value) {
                copyOnWrite();
                instance.setVerifyuserticket(value);
                return this;
            }

            public Builder clearVerifyuserticket() {
                copyOnWrite();
                instance.clearVerifyuserticket();
                return this;
            }

            public Builder setVerifyuserticketBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setVerifyuserticketBytes(value);
                return this;
            }


            public boolean hasAntispamticket() {
                return instance.hasAntispamticket();
            }

            public String getAntispamticket() {
                return instance.getAntispamticket();
            }

            public ByteString
            getAntispamticketBytes() {
                return instance.getAntispamticketBytes();
            }

            public Builder setAntispamticket(
                    String value) {
                copyOnWrite();
                instance.setAntispamticket(value);
                return this;
            }

            public Builder clearAntispamticket() {
                copyOnWrite();
                instance.clearAntispamticket();
                return this;
            }

            public Builder setAntispamticketBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAntispamticketBytes(value);
                return this;
            }


            public boolean hasNickname() {
                return instance.hasNickname();
            }

            public String getNickname() {
                return instance.getNickname();
            }

            public ByteString
            getNicknameBytes() {
                return instance.getNicknameBytes();
            }

            public Builder setNickname(
                    String value) {
                copyOnWrite();
                instance.setNickname(value);
                return this;
            }

            public Builder clearNickname() {
                copyOnWrite();
                instance.clearNickname();
                return this;
            }

            public Builder setNicknameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNicknameBytes(value);
                return this;
            }


            public boolean hasFriendflag() {
                return instance.hasFriendflag();
            }

            public int getFriendflag() {
                return instance.getFriendflag();
            }

            public Builder setFriendflag(int value) {
                copyOnWrite();
                instance.setFriendflag(value);
                return this;
            }

            public Builder clearFriendflag() {
                copyOnWrite();
                instance.clearFriendflag();
                return this;
            }


            public boolean hasScene() {
                return instance.hasScene();
            }

            public int getScene() {
                return instance.getScene();
            }

            public Builder setScene(int value) {
                copyOnWrite();
                instance.setScene(value);
                return this;
            }

            public Builder clearScene() {
                copyOnWrite();
                instance.clearScene();
                return this;
            }


            public boolean hasOpcode() {
                return instance.hasOpcode();
            }

            public int getOpcode() {
                return instance.getOpcode();
            }

            public Builder setOpcode(int value) {
                copyOnWrite();
                instance.setOpcode(value);
                return this;
            }

            public Builder clearOpcode() {
                copyOnWrite();
                instance.clearOpcode();
                return this;
            }


            public boolean hasContent() {
                return instance.hasContent();
            }

            public String getContent() {
                return instance.getContent();
            }

            public ByteString
            getContentBytes() {
                return instance.getContentBytes();
            }

            public Builder setContent(
                    String value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                instance.clearContent();
                return this;
            }

            public Builder setContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }


            public boolean hasSmallheadimgurl() {
                return instance.hasSmallheadimgurl();
            }

            public String getSmallheadimgurl() {
                return instance.getSmallheadimgurl();
            }

            public ByteString
            getSmallheadimgurlBytes() {
                return instance.getSmallheadimgurlBytes();
            }

            public Builder setSmallheadimgurl(
                    String value) {
                copyOnWrite();
                instance.setSmallheadimgurl(value);
                return this;
            }

            public Builder clearSmallheadimgurl() {
                copyOnWrite();
                instance.clearSmallheadimgurl();
                return this;
            }

            public Builder setSmallheadimgurlBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSmallheadimgurlBytes(value);
                return this;
            }


            public boolean hasBigheadimgurl() {
                return instance.hasBigheadimgurl();
            }

            public String getBigheadimgurl() {
                return instance.getBigheadimgurl();
            }

            public ByteString
            getBigheadimgurlBytes() {
                return instance.getBigheadimgurlBytes();
            }

            public Builder setBigheadimgurl(
                    String value) {
                copyOnWrite();
                instance.setBigheadimgurl(value);
                return this;
            }

            public Builder clearBigheadimgurl() {
                copyOnWrite();
                instance.clearBigheadimgurl();
                return this;
            }

            public Builder setBigheadimgurlBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBigheadimgurlBytes(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new VerifyUserRequestData();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "bitField0_",
                            "ilinkimId_",
                            "verifyuserticket_",
                            "antispamticket_",
                            "nickname_",
                            "friendflag_",
                            "scene_",
                            "opcode_",
                            "content_",
                            "smallheadimgurl_",
                            "bigheadimgurl_",
                    };
                    String info =
                            "\u0001\n\u0000\u0001\u0001\n\n\u0000\u0000\u0002\u0001\u0508\u0000\u0002\u0508" +
                                    "\u0001\u0003\b\u0002\u0004\b\u0003\u0005\u000b\u0004\u0006\u000b\u0005" +
                                    "\u0007\u000b\u0006\b\b\u0007\t\b\b\n\b\t";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<VerifyUserRequestData> parser = PARSER;
                    if (parser == null) {
                        synchronized (VerifyUserRequestData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<VerifyUserRequestData>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return memoizedIsInitialized;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final VerifyUserRequestData DEFAULT_INSTANCE;

        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new VerifyUserRequestData();
            GeneratedMessageLite.registerDefaultInstance(VerifyUserRequestData.class, DEFAULT_INSTANCE);
        }

        public static VerifyUserRequestData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<VerifyUserRequestData> PARSER;

        public static com.google.protobuf.Parser<VerifyUserRequestData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface VerifyUserRequestDataOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasIlinkimId();

        String getIlinkimId();

        ByteString
        getIlinkimIdBytes();

        boolean hasVerifyuserticket();

        String getVerifyuserticket();

        ByteString
        getVerifyuserticketBytes();

        boolean hasAntispamticket();

        String getAntispamticket();

        ByteString
        getAntispamticketBytes();

        boolean hasNickname();

        String getNickname();

        ByteString
        getNicknameBytes();

        boolean hasFriendflag();

        int getFriendflag();

        boolean hasScene();

        int getScene();

        boolean hasOpcode();

        int getOpcode();

        boolean hasContent();

        String getContent();

        ByteString
        getContentBytes();

        boolean hasSmallheadimgurl();

        String getSmallheadimgurl();

        ByteString
        getSmallheadimgurlBytes();

        boolean hasBigheadimgurl();

        String getBigheadimgurl();

        ByteString
        getBigheadimgurlBytes();
    }

    public static final class ComplexMessageContent
            extends GeneratedMessageLite<
            ComplexMessageContent, ComplexMessageContent.Builder> implements
            ComplexMessageContentOrBuilder {
        private ComplexMessageContent() {
            fileid_ = "";
            md5_ = "";
            thumbfileid_ = "";
            aeskey_ = "";
            content_ = "";
        }

        private int bitField0_;
        private byte memoizedIsInitialized = 2;
        public static final int FILEID_FIELD_NUMBER = 1;
        private String fileid_;

        /**
         * <pre>
         *文件id
         * </pre>
         */
        public boolean hasFileid() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <pre>
         *文件id
         * </pre>
         */
        public String getFileid() {
            return fileid_;
        }

        /**
         * <pre>
         *文件id
         * </pre>
         */
        public ByteString
        getFileidBytes() {
            return ByteString.copyFromUtf8(fileid_);
        }

        /**
         * <pre>
         *文件id
         * </pre>
         */
        private void setFileid(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000001;
                fileid_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        /**
         * <pre>
         *文件id
         * </pre>
         */
        private void clearFileid() {
            bitField0_ = (bitField0_ & ~0x00000001);
            fileid_ = getDefaultInstance().getFileid();
        }

        /**
         * <pre>
         *文件id
         * </pre>
         */
        private void setFileidBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000001;
                fileid_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int SIZE_FIELD_NUMBER = 2;
        private int size_;

        public boolean hasSize() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public int getSize() {
            return size_;
        }

        private void setSize(int value) {
            bitField0_ |= 0x00000002;
            size_ = value;
        }

        private void clearSize() {
            bitField0_ = (bitField0_ & ~0x00000002);
            size_ = 0;
        }

        public static final int MD5_FIELD_NUMBER = 3;
        private String md5_;

        public boolean hasMd5() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public String getMd5() {
            return md5_;
        }

        public ByteString
        getMd5Bytes() {
            return ByteString.copyFromUtf8(md5_);
        }

        private void setMd5(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000004;
                md5_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearMd5() {
            bitField0_ = (bitField0_ & ~0x00000004);
            md5_ = getDefaultInstance().getMd5();
        }

        private void setMd5Bytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000004;
                md5_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int HEIGHT_FIELD_NUMBER = 4;
        private int height_;

        public boolean hasHeight() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public int getHeight() {
            return height_;
        }

        private void setHeight(int value) {
            bitField0_ |= 0x00000008;
            height_ = value;
        }

        private void clearHeight() {
            bitField0_ = (bitField0_ & ~0x00000008);
            height_ = 0;
        }

        public static final int WIDTH_FIELD_NUMBER = 5;
        private int width_;

        public boolean hasWidth() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public int getWidth() {
            return width_;
        }

        private void setWidth(int value) {
            bitField0_ |= 0x00000010;
            width_ = value;
        }

        private void clearWidth() {
            bitField0_ = (bitField0_ & ~0x00000010);
            width_ = 0;
        }

        public static final int THUMBFILEID_FIELD_NUMBER = 6;
        private String thumbfileid_;

        public boolean hasThumbfileid() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public String getThumbfileid() {
            return thumbfileid_;
        }

        public ByteString
        getThumbfileidBytes() {
            return ByteString.copyFromUtf8(thumbfileid_);
        }

        private void setThumbfileid(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000020;
                thumbfileid_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearThumbfileid() {
            bitField0_ = (bitField0_ & ~0x00000020);
            thumbfileid_ = getDefaultInstance().getThumbfileid();
        }

        private void setThumbfileidBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000020;
                thumbfileid_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int THUMBHEIGHT_FIELD_NUMBER = 7;
        private int thumbheight_;

        public boolean hasThumbheight() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public int getThumbheight() {
            return thumbheight_;
        }

        private void setThumbheight(int value) {
            bitField0_ |= 0x00000040;
            thumbheight_ = value;
        }

        private void clearThumbheight() {
            bitField0_ = (bitField0_ & ~0x00000040);
            thumbheight_ = 0;
        }

        public static final int THUMBWIDTH_FIELD_NUMBER = 8;
        private int thumbwidth_;

        public boolean hasThumbwidth() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public int getThumbwidth() {
            return thumbwidth_;
        }

        private void setThumbwidth(int value) {
            bitField0_ |= 0x00000080;
            thumbwidth_ = value;
        }

        private void clearThumbwidth() {
            bitField0_ = (bitField0_ & ~0x00000080);
            thumbwidth_ = 0;
        }

        public static final int AESKEY_FIELD_NUMBER = 9;
        private String aeskey_;

        public boolean hasAeskey() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        public String getAeskey() {
            return aeskey_;
        }

        public ByteString
        getAeskeyBytes() {
            return ByteString.copyFromUtf8(aeskey_);
        }

        private void setAeskey(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000100;
                aeskey_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearAeskey() {
            bitField0_ = (bitField0_ & ~0x00000100);
            aeskey_ = getDefaultInstance().getAeskey();
        }

        private void setAeskeyBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000100;
                aeskey_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int VIDEOLEN_FIELD_NUMBER = 10;
        private int videolen_;

        public boolean hasVideolen() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        public int getVideolen() {
            return videolen_;
        }

        private void setVideolen(int value) {
            bitField0_ |= 0x00000200;
            videolen_ = value;
        }

        private void clearVideolen() {
            bitField0_ = (bitField0_ & ~0x00000200);
            videolen_ = 0;
        }

        public static final int CONTENT_FIELD_NUMBER = 11;
        private String content_;

        public boolean hasContent() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }

        public String getContent() {
            return content_;
        }

        public ByteString
        getContentBytes() {
            return ByteString.copyFromUtf8(content_);
        }

        private void setContent(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000400;
                content_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void clearContent() {
            bitField0_ = (bitField0_ & ~0x00000400);
            content_ = getDefaultInstance().getContent();
        }

        private void setContentBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000400;
                content_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static ComplexMessageContent parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ComplexMessageContent parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ComplexMessageContent parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ComplexMessageContent parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ComplexMessageContent parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ComplexMessageContent parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ComplexMessageContent parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ComplexMessageContent parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ComplexMessageContent parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ComplexMessageContent parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ComplexMessageContent parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ComplexMessageContent parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ComplexMessageContent prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ComplexMessageContent, Builder> implements
                ComplexMessageContentOrBuilder {
            // Construct using com.tencent.ilinkim.proto.IlinkImEntity.ComplexMessageContent.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *文件id
             * </pre>
             */
            public boolean hasFileid() {
                return instance.hasFileid();
            }

            /**
             * <pre>
             *文件id
             * </pre>
             */
            public String getFileid() {
                return instance.getFileid();
            }

            /**
             * <pre>
             *文件id
             * </pre>
             */
            public ByteString
            getFileidBytes() {
                return instance.getFileidBytes();
            }

            /**
             * <pre>
             *文件id
             * </pre>
             */
            public Builder setFileid(
                    String value) {
                copyOnWrite();
                instance.setFileid(value);
                return this;
            }

            /**
             * <pre>
             *文件id
             * </pre>
             */
            public Builder clearFileid() {
                copyOnWrite();
                instance.clearFileid();
                return this;
            }

            /**
             * <pre>
             *文件id
             * </pre>
             */
            public Builder setFileidBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFileidBytes(value);
                return this;
            }


            public boolean hasSize() {
                return instance.hasSize();
            }

            public int getSize() {
                return instance.getSize();
            }

            public Builder setSize(int value) {
                copyOnWrite();
                instance.setSize(value);
                return this;
            }

            public Builder clearSize() {
                copyOnWrite();
                instance.clearSize();
                return this;
            }


            public boolean hasMd5() {
                return instance.hasMd5();
            }

            public String getMd5() {
                return instance.getMd5();
            }

            public ByteString
            getMd5Bytes() {
                return instance.getMd5Bytes();
            }

            public Builder setMd5(
                    String value) {
                copyOnWrite();
                instance.setMd5(value);
                return this;
            }

            public Builder clearMd5() {
                copyOnWrite();
                instance.clearMd5();
                return this;
            }

            public Builder setMd5Bytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMd5Bytes(value);
                return this;
            }


            public boolean hasHeight() {
                return instance.hasHeight();
            }

            public int getHeight() {
                return instance.getHeight();
            }

            public Builder setHeight(int value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }


            public boolean hasWidth() {
                return instance.hasWidth();
            }

            public int getWidth() {
                return instance.getWidth();
            }

            public Builder setWidth(int value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }


            public boolean hasThumbfileid() {
                return instance.hasThumbfileid();
            }

            public String getThumbfileid() {
                return instance.getThumbfileid();
            }

            public ByteString
            getThumbfileidBytes() {
                return instance.getThumbfileidBytes();
            }

            public Builder setThumbfileid(
                    String value) {
                copyOnWrite();
                instance.setThumbfileid(value);
                return this;
            }

            public Builder clearThumbfileid() {
                copyOnWrite();
                instance.clearThumbfileid();
                return this;
            }

            public Builder setThumbfileidBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setThumbfileidBytes(value);
                return this;
            }


            public boolean hasThumbheight() {
                return instance.hasThumbheight();
            }

            public int getThumbheight() {
                return instance.getThumbheight();
            }

            public Builder setThumbheight(int value) {
                copyOnWrite();
                instance.setThumbheight(value);
                return this;
            }

            public Builder clearThumbheight() {
                copyOnWrite();
                instance.clearThumbheight();
                return this;
            }


            public boolean hasThumbwidth() {
                return instance.hasThumbwidth();
            }

            public int getThumbwidth() {
                return instance.getThumbwidth();
            }

            public Builder setThumbwidth(int value) {
                copyOnWrite();
                instance.setThumbwidth(value);
                return this;
            }

            public Builder clearThumbwidth() {
                copyOnWrite();
                instance.clearThumbwidth();
                return this;
            }


            public boolean hasAeskey() {
                return instance.hasAeskey();
            }

            public String getAeskey() {
                return instance.getAeskey();
            }

            public ByteString
            getAeskeyBytes() {
                return instance.getAeskeyBytes();
            }

            public Builder setAeskey(
                    String value) {
                copyOnWrite();
                instance.setAeskey(value);
                return this;
            }

            public Builder clearAeskey() {
                copyOnWrite();
                instance.clearAeskey();
                return this;
            }

            public Builder setAeskeyBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAeskeyBytes(value);
                return this;
            }


            public boolean hasVideolen() {
                return instance.hasVideolen();
            }

            public int getVideolen() {
                return instance.getVideolen();
            }

            public Builder setVideolen(int value) {
                copyOnWrite();
                instance.setVideolen(value);
                return this;
            }

            public Builder clearVideolen() {
                copyOnWrite();
                instance.clearVideolen();
                return this;
            }


            public boolean hasContent() {
                return instance.hasContent();
            }

            public String getContent() {
                return instance.getContent();
            }

            public ByteString
            getContentBytes() {
                return instance.getContentBytes();
            }

            public Builder setContent(
                    String value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                instance.clearContent();
                return this;
            }

            public Builder setContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ComplexMessageContent();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "bitField0_",
                            "fileid_",
                            "size_",
                            "md5_",
                            "height_",
                            "width_",
                            "thumbfileid_",
                            "thumbheight_",
                            "thumbwidth_",
                            "aeskey_",
                            "videolen_",
                            "content_",
                    };
                    String info =
                            "\u0001\u000b\u0000\u0001\u0001\u000b\u000b\u0000\u0000\u0001\u0001\u0508\u0000" +
                                    "\u0002\u000b\u0001\u0003\b\u0002\u0004\u000b\u0003\u0005\u000b\u0004\u0006\b" +
                                    "\u0005\u0007\u000b\u0006\b\u000b\u0007\t\b\b\n\u000b\t\u000b" +
                                    "\b\n";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<ComplexMessageContent> parser = PARSER;
                    if (parser == null) {
                        synchronized (ComplexMessageContent.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<ComplexMessageContent>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return memoizedIsInitialized;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final ComplexMessageContent DEFAULT_INSTANCE;

        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new ComplexMessageContent();
            GeneratedMessageLite.registerDefaultInstance(ComplexMessageContent.class, DEFAULT_INSTANCE);
        }

        public static ComplexMessageContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<ComplexMessageContent> PARSER;

        public static com.google.protobuf.Parser<ComplexMessageContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ComplexMessageContentOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         *文件id
         * </pre>
         */
        boolean hasFileid();

        /**
         * <pre>
         *文件id
         * </pre>
         */
        String getFileid();

        /**
         * <pre>
         *文件id
         * </pre>
         */
        ByteString
        getFileidBytes();

        boolean hasSize();

        int getSize();

        boolean hasMd5();

        String getMd5();

        ByteString
        getMd5Bytes();

        boolean hasHeight();

        int getHeight();

        boolean hasWidth();

        int getWidth();

        boolean hasThumbfileid();

        String getThumbfileid();

        ByteString
        getThumbfileidBytes();

        boolean hasThumbheight();

        int getThumbheight();

        boolean hasThumbwidth();

        int getThumbwidth();

        boolean hasAeskey();

        String getAeskey();

        ByteString
        getAeskeyBytes();

        boolean hasVideolen();

        int getVideolen();

        boolean hasContent();

        String getContent();

        ByteString
        getContentBytes();
    }

    public static final class ParsedImAppMessage
            extends GeneratedMessageLite<
            ParsedImAppMessage, ParsedImAppMessage.Builder> implements
            ParsedImAppMessageOrBuilder {
        private ParsedImAppMessage() {
            fromIlinkImId_ = "";
            content_ = "";
        }

        private int bitField0_;
        public static final int FROMILINKIMID_FIELD_NUMBER = 1;
        private String fromIlinkImId_;

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        public boolean hasFromIlinkImId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        public String getFromIlinkImId() {
            return fromIlinkImId_;
        }

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        public ByteString
        getFromIlinkImIdBytes() {
            return ByteString.copyFromUtf8(fromIlinkImId_);
        }

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        private void setFromIlinkImId(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000001;
                fromIlinkImId_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        private void clearFromIlinkImId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            fromIlinkImId_ = getDefaultInstance().getFromIlinkImId();
        }

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        private void setFromIlinkImIdBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000001;
                fromIlinkImId_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int MSGID_FIELD_NUMBER = 2;
        private long msgid_;

        /**
         * <pre>
         *消息id
         * </pre>
         */
        public boolean hasMsgid() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <pre>
         *消息id
         * </pre>
         */
        public long getMsgid() {
            return msgid_;
        }

        /**
         * <pre>
         *消息id
         * </pre>
         */
        private void setMsgid(long value) {
            bitField0_ |= 0x00000002;
            msgid_ = value;
        }

        /**
         * <pre>
         *消息id
         * </pre>
         */
        private void clearMsgid() {
            bitField0_ = (bitField0_ & ~0x00000002);
            msgid_ = 0L;
        }

        public static final int CREATE_TIME_FIELD_NUMBER = 3;
        private long createTime_;

        public boolean hasCreateTime() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public long getCreateTime() {
            return createTime_;
        }

        private void setCreateTime(long value) {
            bitField0_ |= 0x00000004;
            createTime_ = value;
        }

        private void clearCreateTime() {
            bitField0_ = (bitField0_ & ~0x00000004);
            createTime_ = 0L;
        }

        public static final int CONTENT_FIELD_NUMBER = 4;
        private String content_;

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        public boolean hasContent() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        public String getContent() {
            return content_;
        }

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        public ByteString
        getContentBytes() {
            return ByteString.copyFromUtf8(content_);
        }

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        private void setContent(
                String value) {
            if (value != null) {
                bitField0_ |= 0x00000008;
                content_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        private void clearContent() {
            bitField0_ = (bitField0_ & ~0x00000008);
            content_ = getDefaultInstance().getContent();
        }

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        private void setContentBytes(
                ByteString value) {
            if (value != null) {
                bitField0_ |= 0x00000008;
                content_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        public static final int MEDIATYPE_FIELD_NUMBER = 5;
        private int mediatype_;

        public boolean hasMediatype() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public int getMediatype() {
            return mediatype_;
        }

        private void setMediatype(int value) {
            bitField0_ |= 0x00000010;
            mediatype_ = value;
        }

        private void clearMediatype() {
            bitField0_ = (bitField0_ & ~0x00000010);
            mediatype_ = 0;
        }

        public static ParsedImAppMessage parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ParsedImAppMessage parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ParsedImAppMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ParsedImAppMessage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ParsedImAppMessage parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ParsedImAppMessage parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ParsedImAppMessage parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ParsedImAppMessage parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ParsedImAppMessage parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ParsedImAppMessage parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ParsedImAppMessage parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ParsedImAppMessage parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ParsedImAppMessage prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ParsedImAppMessage, Builder> implements
                ParsedImAppMessageOrBuilder {
            // Construct using com.tencent.ilinkim.proto.IlinkImEntity.ParsedImAppMessage.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *消息来源（发消息的人身份的ID）
             * </pre>
             */
            public boolean hasFromIlinkImId() {
                return instance.hasFromIlinkImId();
            }

            /**
             * <pre>
             *消息来源（发消息的人身份的ID）
             * </pre>
             */
            public String getFromIlinkImId() {
                return instance.getFromIlinkImId();
            }

            /**
             * <pre>
             *消息来源（发消息的人身份的ID）
             * </pre>
             */
            public ByteString
            getFromIlinkImIdBytes() {
                return instance.getFromIlinkImIdBytes();
            }

            /**
             * <pre>
             *消息来源（发消息的人身份的ID）
             * </pre>
             */
            public Builder setFromIlinkImId(
                    String value) {
                copyOnWrite();
                instance.setFromIlinkImId(value);
                return this;
            }

            /**
             * <pre>
             *消息来源（发消息的人身份的ID）
             * </pre>
             */
            public Builder clearFromIlinkImId() {
                copyOnWrite();
                instance.clearFromIlinkImId();
                return this;
            }

            /**
             * <pre>
             *消息来源（发消息的人身份的ID）
             * </pre>
             */
            public Builder setFromIlinkImIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFromIlinkImIdBytes(value);
                return this;
            }


            /**
             * <pre>
             *消息id
             * </pre>
             */
            public boolean hasMsgid() {
                return instance.hasMsgid();
            }

            /**
             * <pre>
             *消息id
             * </pre>
             */
            public long getMsgid() {
                return instance.getMsgid();
            }

            /**
             * <pre>
             *消息id
             * </pre>
             */
            public Builder setMsgid(long value) {
                copyOnWrite();
                instance.setMsgid(value);
                return this;
            }

            /**
             * <pre>
             *消息id
             * </pre>
             */
            public Builder clearMsgid() {
                copyOnWrite();
                instance.clearMsgid();
                return this;
            }


            public boolean hasCreateTime() {
                return instance.hasCreateTime();
            }

            public long getCreateTime() {
                return instance.getCreateTime();
            }

            public Builder setCreateTime(long value) {
                copyOnWrite();
                instance.setCreateTime(value);
                return this;
            }

            public Builder clearCreateTime() {
                copyOnWrite();
                instance.clearCreateTime();
                return this;
            }


            /**
             * <pre>
             *消息内容
             * </pre>
             */
            public boolean hasContent() {
                return instance.hasContent();
            }

            /**
             * <pre>
             *消息内容
             * </pre>
             */
            public String getContent() {
                return instance.getContent();
            }

            /**
             * <pre>
             *消息内容
             * </pre>
             */
            public ByteString
            getContentBytes() {
                return instance.getContentBytes();
            }

            /**
             * <pre>
             *消息内容
             * </pre>
             */
            public Builder setContent(
                    String value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            /**
             * <pre>
             *消息内容
             * </pre>
             */
            public Builder clearContent() {
                copyOnWrite();
                instance.clearContent();
                return this;
            }

            /**
             * <pre>
             *消息内容
             * </pre>
             */
            public Builder setContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }


            public boolean hasMediatype() {
                return instance.hasMediatype();
            }

            public int getMediatype() {
                return instance.getMediatype();
            }

            public Builder setMediatype(int value) {
                copyOnWrite();
                instance.setMediatype(value);
                return this;
            }

            public Builder clearMediatype() {
                copyOnWrite();
                instance.clearMediatype();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ParsedImAppMessage();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "bitField0_",
                            "fromIlinkImId_",
                            "msgid_",
                            "createTime_",
                            "content_",
                            "mediatype_",
                    };
                    String info =
                            "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\b\u0000" +
                                    "\u0002\u0003\u0001\u0003\u0003\u0002\u0004\b\u0003\u0005\u000b\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<ParsedImAppMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (ParsedImAppMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<ParsedImAppMessage>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final ParsedImAppMessage DEFAULT_INSTANCE;

        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new ParsedImAppMessage();
            GeneratedMessageLite.registerDefaultInstance(ParsedImAppMessage.class, DEFAULT_INSTANCE);
        }

        public static ParsedImAppMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<ParsedImAppMessage> PARSER;

        public static com.google.protobuf.Parser<ParsedImAppMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ParsedImAppMessageOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        boolean hasFromIlinkImId();

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        String getFromIlinkImId();

        /**
         * <pre>
         *消息来源（发消息的人身份的ID）
         * </pre>
         */
        ByteString
        getFromIlinkImIdBytes();

        /**
         * <pre>
         *消息id
         * </pre>
         */
        boolean hasMsgid();

        /**
         * <pre>
         *消息id
         * </pre>
         */
        long getMsgid();

        boolean hasCreateTime();

        long getCreateTime();

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        boolean hasContent();

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        String getContent();

        /**
         * <pre>
         *消息内容
         * </pre>
         */
        ByteString
        getContentBytes();

        boolean hasMediatype();

        int getMediatype();
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
