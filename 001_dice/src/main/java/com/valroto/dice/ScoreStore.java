/*
 * Persists progress in one RMS record: an int for the best level reached, then each entry of
 * unlockScores in order. getInstance builds the single instance and reads that record, or writes
 * defaults into an empty store; saveData recomputes the level from unlockScores[0], rewrites the
 * record and sets the flag that isNewRecord reports. Every access opens and closes the store
 * around itself.
 */
package com.valroto.dice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameSettings;

public final class ScoreStore
{
	private boolean newRecord = false;
	
	private static ScoreStore instance = null;
	/**
	 * Indexed by PlayerSeat's avatar index; entry 0 also sets the level. The record holds exactly
	 * this many ints, so changing the length makes older records fail partway through reading.
	 */
	public int[] unlockScores = new int[]{300,300,300,300,1000, 1200,2500,4000,6000,10000,15000,25000,99999999};
	private String storeName = "";
	private RecordStore store = null;
	private int maxLevel = 0;

	public static ScoreStore getInstance()
	{
		if (instance == null)
		{
			// 重新载入数据。
			instance = new ScoreStore();
			instance.openStore();
			try
			{
				ScoreStore s = instance;
				RecordStore rs = s.getStore();
				if (rs.getNumRecords() == 0)
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeInt(s.maxLevel);
					for (int i=0;i<s.unlockScores.length;i++)
						dos.writeInt(s.unlockScores[i]);
					byte[] data = baos.toByteArray();
					rs.addRecord(data, 0, data.length);
				}
				else
				{
					// Record 1 is the ID RMS gives the first record added to a store.
					byte[] data = rs.getRecord(1);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);
					s.maxLevel = dis.readInt();
					for (int i=0;i<s.unlockScores.length;i++)
						s.unlockScores[i] = dis.readInt();
				}
			}
			catch (Exception ex)
			{
				
			}
			finally
			{
				// An exception while reading is dropped, leaving the defaults in memory, and the
				// store is closed regardless.
				instance.closeStore();
			}
			instance.newRecord = false;
		}
		return instance;
	}

	// 保存数据。
	public final void saveData()
	{
		this.openStore();
		try
		{
			RecordStore rs = this.getStore();
			if (rs.getNumRecords() == 0)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				// newRecord is set only when the level from unlockScores[0] exceeds the stored
				// best.
				int lv = levelFor(this.unlockScores[0]);
				if(lv>this.maxLevel)
				{
					this.newRecord = true;
					maxLevel = lv;
				}
				else
					this.newRecord = false;
					
				dos.writeInt(this.maxLevel);	
				for (int i=0;i<this.unlockScores.length;i++)
					dos.writeInt(this.unlockScores[i]);
				byte[] data = baos.toByteArray();
				rs.addRecord(data, 0, data.length);
			}
			else
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				
				int lv = levelFor(this.unlockScores[0]);
				if(lv>this.maxLevel)
				{
					this.newRecord = true;
					maxLevel = lv;
				}
				else
					this.newRecord = false;
				
				
				dos.writeInt(this.maxLevel);
				for (int i=0;i<this.unlockScores.length;i++)
					dos.writeInt(this.unlockScores[i]);
				byte[] data = baos.toByteArray();
				rs.setRecord(1, data, 0, data.length);
			}
		}
		catch (Exception ex)
		{
			
		}
		finally
		{
			this.closeStore();
			
		}
	}
	
	public final boolean isNewRecord()
	{
		return this.newRecord;
	}
	
	private static int levelFor(int score)
	{
		// Counts ascending thresholds until the first one not met: 1200 passes 500 and 1000, fails
		// 2500, and gives 2; below 500 gives 0.
		int result = 0;
		for (int i=0;i<GameConfig.scoreThresholds.length;i++)
		{
			int midscore = GameConfig.scoreThresholds[i]; 
			if (score >= midscore)
				result++;
			else
				break;
		}
		return result;
	}
	
	public final int getMaxLevel()
	{
		return this.maxLevel;
	}
	
	private ScoreStore()
	{
		this.storeName = GameSettings.getInstance().getRmsName();
	}

	// 开启存储。
	private void openStore()
	{
		// This throws outside the try blocks of getInstance and saveData, so it reaches their
		// callers.
		if (this.storeName == null || this.storeName.length() < 2)
			throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
		try
		{
			if (this.store != null)
				return;
			// The true flag creates the store if absent.
			this.store = RecordStore.openRecordStore(this.storeName, true);			
		}
		catch (RecordStoreNotOpenException ex)
		{
			ex.printStackTrace();
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
		}
	}

	// 关闭存储。
	private void closeStore()
	{
		if (this.store == null)
			return;
		try
		{
			this.store.closeRecordStore();
		}
		catch (RecordStoreNotOpenException ex)
		{
			ex.printStackTrace();
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
		}
		// Dropped even if closing failed, so the next open gets a fresh handle.
		this.store = null;
	}

	// 获得Store记录。
	private RecordStore getStore()
	{
		if (this.store == null)
			this.openStore();
		return this.store;
	}

	// 清除新纪录标记。
	public final void clearNewRecord(boolean vibrate)
	{
		this.newRecord = false;
	}
}
