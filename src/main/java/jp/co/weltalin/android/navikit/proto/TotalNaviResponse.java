package jp.co.weltalin.android.navikit.proto;

import com.google.protobuf.be;
import com.google.protobuf.bk;
import com.google.protobuf.ci;

public final class TotalNaviResponse {
  static be messageDescriptor0;
  static ci messageFieldAccessorTable0;
  static be messageDescriptor1;
  static ci messageFieldAccessorTable1;
  static be messageDescriptor2;
  static ci messageFieldAccessorTable2;
  static be messageDescriptor3;
  static ci messageFieldAccessorTable3;
  static be messageDescriptor4;
  static ci messageFieldAccessorTable4;
  static be messageDescriptor5;
  static ci messageFieldAccessorTable5;
  static be messageDescriptor6;
  static ci messageFieldAccessorTable6;
  static be messageDescriptor7;
  static ci messageFieldAccessorTable7;
  static be messageDescriptor8;
  static ci messageFieldAccessorTable8;
  static be messageDescriptor9;
  static ci messageFieldAccessorTable9;
  static be messageDescriptor10;
  static ci messageFieldAccessorTable10;
  static be messageDescriptor11;
  static ci messageFieldAccessorTable11;
  static be messageDescriptor12;
  static ci messageFieldAccessorTable12;
  static be messageDescriptor13;
  static ci messageFieldAccessorTable13;
  static be messageDescriptor14;
  static ci messageFieldAccessorTable14;
  static be messageDescriptor15;
  static ci messageFieldAccessorTable15;
  static be messageDescriptor16;
  static ci messageFieldAccessorTable16;
  static be messageDescriptor17;
  static ci messageFieldAccessorTable17;
  static be messageDescriptor18;
  static ci messageFieldAccessorTable18;
  static be messageDescriptor19;
  static ci messageFieldAccessorTable19;
  static be messageDescriptor20;
  static ci messageFieldAccessorTable20;
  static be messageDescriptor21;
  static ci messageFieldAccessorTable21;
  static be messageDescriptor22;
  static ci messageFieldAccessorTable22;
  static bk fileDescriptor;
  public static bk getFileDescriptor() {
    return fileDescriptor;
  }

  // Builds the file descriptor from its serialized form; the assigner fills in the static fields.
  static {
    String[] descriptorData = {
"", 
"", 
"", 
"", 
"", 
"", 
"", 
"", 
"", 
"", 
"", 
"", 
"", 
      };
    DescriptorAssigner assigner = new DescriptorAssigner();
    bk.a(descriptorData, new bk[0], assigner);
  }
}
