/*
 * Keeps a level index and a 13-int score table in the first record of an RMS record store, reached
 * through a lazily created singleton. getInstance opens the store, writes defaults if it has no
 * records or reads the saved values back otherwise, and then closes it. save recomputes the level
 * from levelScores[0], only ever raises it, and rewrites the record. Each access opens and closes
 * the store around its work, and storage exceptions are caught inside, so callers never see an
 * error.
 */
package com.valroto.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * RMS 存档封装：首条记录含关卡索引与积分数据。
 */
public final class SaveStore {

    /** 本次 save() 是否触发新关卡解锁（表内关卡数 > 旧关卡）。 */
    private boolean newRecord = false;

    /** 持久化 RMS 库名；至少 2 字符。 */
    private String storeName = "";

    /** 已打开的 RecordStore 句柄。 */
    private RecordStore store = null;

    /** 默认存档关卡 0，第一关从 0 起算。 */
    private int level = 0;

    /** 单例。 */
    private static SaveStore instance = null;

    /** 存档的积分数据；首项用于计算关卡。 */
    public int[] levelScores = new int[]{300, 300, 300, 300,
            1000,
            1200, 2500, 4000,
            6000, 10000, 15000, 25000, 99999999};


    /** 获取单例；首次调用会打开并同步存档。 */
    public static SaveStore getInstance() {
        // Created only once: the constructor just sets the store name, and the load below runs
        // only on the first call.
        if (instance == null) {
            instance = new SaveStore();
            instance.openStore();
            try {
                // An empty store gets the defaults written, so record 1 exists for later reads and
                // for setRecord.
                if (instance.getStore().getNumRecords() == 0) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    // Record layout: the level followed by every levelScores entry, each as a
                    // 4-byte big-endian int, so the default record is 56 bytes.
                    dos.writeInt(instance.level);
                    for (int i = 0; i < instance.levelScores.length; i++) {
                        dos.writeInt(instance.levelScores[i]);
                    }

                    byte[] data = bos.toByteArray();
                    instance.getStore().addRecord(data, 0, data.length);
                } else {

                    // Reads record ID 1 as the first record; a shorter record throws EOFException
                    // partway through, the catch below swallows it, and the entries already read
                    // are kept.
                    byte[] data = instance.getStore().getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);
                    instance.level = dis.readInt();
                    for (int i = 0; i < instance.levelScores.length; i++) {
                        instance.levelScores[i] = dis.readInt();
                    }
                }
            } catch (Exception ex) {

            } finally {
                // Closing nulls the handle, so each later access opens the store again.
                instance.closeStore();
            }
            instance.newRecord = false;
        }
        return instance;
    }

    /** 写入当前 score 对应关卡与积分数据。 */
    public final void save() {
        openStore();
        try {
            // Both branches build the same payload; the only difference is addRecord on an empty
            // store versus setRecord on ID 1.
            if (getStore().getNumRecords() == 0) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                // The level only rises: with a stored level of 3 and a score that maps to 2, the
                // level stays 3 and newRecord becomes false.
                int l2 = levelFor(levelScores[0]);
                if (l2 > level) {
                    newRecord = true;
                    level = l2;
                } else {
                    newRecord = false;
                }
                dos.writeInt(level);
                for (int i = 0; i < levelScores.length; i++) {
                    dos.writeInt(levelScores[i]);
                }

                byte[] data = bos.toByteArray();
                getStore().addRecord(data, 0, data.length);
            } else {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                int l2 = levelFor(levelScores[0]);
                if (l2 > level) {
                    newRecord = true;
                    level = l2;
                } else {
                    newRecord = false;
                }
                dos.writeInt(level);
                for (int i = 0; i < levelScores.length; i++) {
                    dos.writeInt(levelScores[i]);
                }

                byte[] data = bos.toByteArray();
                getStore().setRecord(1, data, 0, data.length);
            }
        } catch (Exception ex) {

        } finally {

            closeStore();
        }
    }

    /** 本次保存是否解锁过新关卡。 */
    public final boolean isNewRecord() {
        // True only when the most recent save raised the level, until resetNewRecord clears it.
        return newRecord;
    }

    /** score 对应关卡索引。 */
    private static int levelFor(int score) {
        // Counts thresholds from the start until the first one greater than the score. For
        // thresholds of 100, 200 and 300, a score of 250 gives 2, and a score at or above all of
        // them gives the array length.
        int l = 0;
        for (int i = 0; i < GameConstants.levelThresholds.length; i++) {
            if (score < GameConstants.levelThresholds[i]) {
                return l;
            }
            l++;
        }
        return l;
    }

    /** 当前存档关卡索引，0 起算。 */
    public final int getLevel() {
        return level;
    }

    private SaveStore() {
        storeName = "adkjfaluewoiouop_mmsl";
    }

    private void openStore() {
        // A missing or too-short name throws, unlike the storage exceptions below, which are
        // caught.
        if (storeName == null || storeName.length() < 2)
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        try {
            boolean createIfNecessary = true;
            // Reuses a handle that is already open instead of opening the store again.
            if (store != null) {

                return;
            }
            // Creates the store if it does not exist; on failure the exception is printed and
            // store stays null.
            store = RecordStore.openRecordStore(storeName, createIfNecessary);
        } catch (RecordStoreNotOpenException rnoe) {
            rnoe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    private void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException rnoe) {
                rnoe.printStackTrace();
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
            }
            store = null;
        }
    }

    private RecordStore getStore() {
        // Opens the store on demand, but can still return null if opening failed; callers' catch
        // blocks absorb the resulting exception.
        if (store == null)
            openStore();
        return store;
    }

    /** 重置本局是否新解锁标记。 */
    public final void resetNewRecord(boolean m) {
        // Clears the unlock flag, so isNewRecord reports false until a later save raises the
        // level.
        newRecord = false;
    }
}
