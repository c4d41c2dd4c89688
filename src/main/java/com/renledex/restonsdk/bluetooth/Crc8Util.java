/*
 * Computes a one-byte checksum over the first seven bytes of an array, using a 256-entry lookup
 * table that the static initializer fills when the class loads. crc8 starts its register at 0xFF.
 * For each of bytes 0 to 6 it replaces the register with the table entry at (register XOR data
 * byte), masked to the range 0 to 255, and then returns the bitwise complement of the final
 * register. The table is private and is written only in the static block, so every caller on any
 * thread reads the same values and crc8 keeps no state between calls.
 */
package com.renledex.restonsdk.bluetooth;

/**
 * Static helpers for the 1-byte CRC used by FrameHeader to check its 8-byte header.
 */
public final class Crc8Util
{
  // CRC-8 lookup table (polynomial 0x07)
  private static final char[] crcTable = new char[256];

  /**
   * The table is filled entry by entry. Changing any entry changes every checksum computed here,
   * and verify then rejects headers built with the intended table.
   */
  static
  {
    // Index 0 is reached whenever the register equals the incoming byte, since their XOR is then
    // zero. With the 0xFF start value, a first data byte of 0xFF lands here and the register
    // becomes 0.
    crcTable[0] = 0;
    // Entries are stored as char, but every value assigned here is below 256, so the & 0xFF mask
    // in crc8 leaves them unchanged before the narrowing cast to byte.
    crcTable[1] = 7;
    crcTable[2] = 14;
    crcTable[3] = 9;
    crcTable[4] = 28;
    crcTable[5] = 27;
    crcTable[6] = 18;
    crcTable[7] = 21;
    crcTable[8] = 56;
    crcTable[9] = 63;
    crcTable[10] = 54;
    crcTable[11] = 49;
    crcTable[12] = 36;
    crcTable[13] = 35;
    crcTable[14] = 42;
    crcTable[15] = 45;
    crcTable[16] = 112;
    crcTable[17] = 119;
    crcTable[18] = 126;
    crcTable[19] = 121;
    crcTable[20] = 108;
    crcTable[21] = 107;
    crcTable[22] = 98;
    crcTable[23] = 101;
    crcTable[24] = 72;
    crcTable[25] = 79;
    crcTable[26] = 70;
    crcTable[27] = 65;
    crcTable[28] = 84;
    crcTable[29] = 83;
    crcTable[30] = 90;
    crcTable[31] = 93;
    crcTable[32] = 224;
    crcTable[33] = 231;
    crcTable[34] = 238;
    crcTable[35] = 233;
    crcTable[36] = 252;
    crcTable[37] = 251;
    crcTable[38] = 242;
    crcTable[39] = 245;
    crcTable[40] = 216;
    crcTable[41] = 223;
    crcTable[42] = 214;
    crcTable[43] = 209;
    crcTable[44] = 196;
    crcTable[45] = 195;
    crcTable[46] = 202;
    crcTable[47] = 205;
    crcTable[48] = 144;
    crcTable[49] = 151;
    crcTable[50] = 158;
    crcTable[51] = 153;
    crcTable[52] = 140;
    crcTable[53] = 139;
    crcTable[54] = 130;
    crcTable[55] = 133;
    crcTable[56] = 168;
    crcTable[57] = 175;
    crcTable[58] = 166;
    crcTable[59] = 161;
    crcTable[60] = 180;
    crcTable[61] = 179;
    crcTable[62] = 186;
    crcTable[63] = 189;
    // Values of 128 and above turn negative once cast to byte in crc8. For example, this entry
    // holds 199, which becomes the byte -57, and that signed value is what the next XOR step uses.
    crcTable[64] = 199;
    crcTable[65] = 192;
    crcTable[66] = 201;
    crcTable[67] = 206;
    crcTable[68] = 219;
    crcTable[69] = 220;
    crcTable[70] = 213;
    crcTable[71] = 210;
    crcTable[72] = 255;
    crcTable[73] = 248;
    crcTable[74] = 241;
    crcTable[75] = 246;
    crcTable[76] = 227;
    crcTable[77] = 228;
    crcTable[78] = 237;
    crcTable[79] = 234;
    crcTable[80] = 183;
    crcTable[81] = 176;
    crcTable[82] = 185;
    crcTable[83] = 190;
    crcTable[84] = 171;
    crcTable[85] = 172;
    crcTable[86] = 165;
    crcTable[87] = 162;
    crcTable[88] = 143;
    crcTable[89] = 136;
    crcTable[90] = 129;
    crcTable[91] = 134;
    crcTable[92] = 147;
    crcTable[93] = 148;
    crcTable[94] = 157;
    crcTable[95] = 154;
    // The lookup alone produces the new register value, so the result depends only on the seven
    // input bytes and on the contents of this table.
    crcTable[96] = 39;
    crcTable[97] = 32;
    crcTable[98] = 41;
    crcTable[99] = 46;
    crcTable[100] = 59;
    crcTable[101] = 60;
    crcTable[102] = 53;
    crcTable[103] = 50;
    crcTable[104] = 31;
    crcTable[105] = 24;
    crcTable[106] = 17;
    crcTable[107] = 22;
    crcTable[108] = 3;
    crcTable[109] = 4;
    crcTable[110] = 13;
    crcTable[111] = 10;
    crcTable[112] = 87;
    crcTable[113] = 80;
    crcTable[114] = 89;
    crcTable[115] = 94;
    crcTable[116] = 75;
    crcTable[117] = 76;
    crcTable[118] = 69;
    crcTable[119] = 66;
    crcTable[120] = 111;
    crcTable[121] = 104;
    crcTable[122] = 97;
    crcTable[123] = 102;
    crcTable[124] = 115;
    crcTable[125] = 116;
    crcTable[126] = 125;
    crcTable[127] = 122;
    // Index 128 is reached when the XOR has only its top bit set. For example, register -1 and
    // data byte 0x7F give -1 ^ 127 = -128, masking gives 128, and the register becomes 137.
    crcTable[128] = 137;
    crcTable[129] = 142;
    crcTable[130] = 135;
    crcTable[131] = 128;
    crcTable[132] = 149;
    crcTable[133] = 146;
    crcTable[134] = 155;
    crcTable[135] = 156;
    crcTable[136] = 177;
    crcTable[137] = 182;
    crcTable[138] = 191;
    crcTable[139] = 184;
    crcTable[140] = 173;
    crcTable[141] = 170;
    crcTable[142] = 163;
    crcTable[143] = 164;
    crcTable[144] = 249;
    crcTable[145] = 254;
    crcTable[146] = 247;
    crcTable[147] = 240;
    crcTable[148] = 229;
    crcTable[149] = 226;
    crcTable[150] = 235;
    crcTable[151] = 236;
    crcTable[152] = 193;
    crcTable[153] = 198;
    crcTable[154] = 207;
    crcTable[155] = 200;
    crcTable[156] = 221;
    crcTable[157] = 218;
    crcTable[158] = 211;
    crcTable[159] = 212;
    crcTable[160] = 105;
    crcTable[161] = 110;
    crcTable[162] = 103;
    crcTable[163] = 96;
    crcTable[164] = 117;
    crcTable[165] = 114;
    crcTable[166] = 123;
    crcTable[167] = 124;
    crcTable[168] = 81;
    crcTable[169] = 86;
    crcTable[170] = 95;
    crcTable[171] = 88;
    crcTable[172] = 77;
    crcTable[173] = 74;
    crcTable[174] = 67;
    crcTable[175] = 68;
    crcTable[176] = 25;
    crcTable[177] = 30;
    crcTable[178] = 23;
    crcTable[179] = 16;
    crcTable[180] = 5;
    crcTable[181] = 2;
    crcTable[182] = 11;
    crcTable[183] = 12;
    crcTable[184] = 33;
    crcTable[185] = 38;
    crcTable[186] = 47;
    crcTable[187] = 40;
    crcTable[188] = 61;
    crcTable[189] = 58;
    crcTable[190] = 51;
    crcTable[191] = 52;
    // Each index from 0 to 255 is assigned exactly once. An index left unassigned would keep the
    // char default of 0, and every input that reaches it would then get a different checksum from
    // the one it gets now.
    crcTable[192] = 78;
    crcTable[193] = 73;
    crcTable[194] = 64;
    crcTable[195] = 71;
    crcTable[196] = 82;
    crcTable[197] = 85;
    crcTable[198] = 92;
    crcTable[199] = 91;
    crcTable[200] = 118;
    crcTable[201] = 113;
    crcTable[202] = 120;
    crcTable[203] = 127;
    crcTable[204] = 106;
    crcTable[205] = 109;
    crcTable[206] = 100;
    crcTable[207] = 99;
    crcTable[208] = 62;
    crcTable[209] = 57;
    crcTable[210] = 48;
    crcTable[211] = 55;
    crcTable[212] = 34;
    crcTable[213] = 37;
    crcTable[214] = 44;
    crcTable[215] = 43;
    crcTable[216] = 6;
    crcTable[217] = 1;
    crcTable[218] = 8;
    crcTable[219] = 15;
    crcTable[220] = 26;
    crcTable[221] = 29;
    crcTable[222] = 20;
    crcTable[223] = 19;
    crcTable[224] = 174;
    crcTable[225] = 169;
    crcTable[226] = 160;
    crcTable[227] = 167;
    crcTable[228] = 178;
    crcTable[229] = 181;
    crcTable[230] = 188;
    crcTable[231] = 187;
    crcTable[232] = 150;
    crcTable[233] = 145;
    crcTable[234] = 152;
    crcTable[235] = 159;
    crcTable[236] = 138;
    crcTable[237] = 141;
    crcTable[238] = 132;
    crcTable[239] = 131;
    crcTable[240] = 222;
    crcTable[241] = 217;
    crcTable[242] = 208;
    crcTable[243] = 215;
    crcTable[244] = 194;
    crcTable[245] = 197;
    crcTable[246] = 204;
    crcTable[247] = 203;
    crcTable[248] = 230;
    crcTable[249] = 225;
    crcTable[250] = 232;
    crcTable[251] = 239;
    crcTable[252] = 250;
    crcTable[253] = 253;
    crcTable[254] = 244;
    // Index 255 is what the first step reads when byte 0 of the array is 0x00, because -1 ^ 0 is
    // -1 and masking gives 255. The register then becomes 243, held as the byte -13.
    crcTable[255] = 243;
  }

  // CRC-8 over the first 7 bytes, initial value 0xFF, result inverted
  public static final byte crc8(byte[] paramArrayOfByte)
  {
    // Start value 0xFF. As a signed byte that is -1.
    byte b = -1;
    // Only indexes 0..6 are read, so the array must hold at least 7 bytes or an
    // ArrayIndexOutOfBoundsException is thrown. Index 7 is left out because in a header it holds
    // the checksum itself. Inside the loop, the XOR of two signed bytes can be negative, and the &
    // 0xFF mask turns it into a valid table index. For example, -1 ^ 0x12 is -19, and masking
    // gives 237.
    for (int i = 0; i < 7; i++)
      b = (byte)(crcTable[(b ^ paramArrayOfByte[i]) & 0xFF] & 0xFF);
    // Inverts the final register value. A register of 0x00 gives 0xFF.
    return (byte)(~b & 0xFF);
  }
}
