/*
 * Keeps audio bytes in a fixed-size circular array, where m_iHead is the next byte to read and
 * m_iTail the next slot to write. The byte count is worked out each time from the two indices:
 * equal indices mean empty, and a wrapped tail adds m_iMaxSize. Writes copy in at the tail and
 * reads copy out from the head, and either copy splits in two when it crosses the array end.
 * Locking is optional, and SetLock(true) has to come before AudioBufferInit, because the lock
 * object is created only there.
 */
package com.tencent.wecall.audio;

import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.voip.utils.VoipAdapterUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
* 音频缓冲区类（环形缓冲区）
*/
public class AudioBuffer {

	/** 最大可以存储的元素数目. */
	private int m_iMaxSize = 0;
	/** 当前已经存储的元素的数目. */
	private int m_iCurSize = 0;
	/** 缓冲区数组. */
	private byte[] m_bBuffer = null;
	/** 头. */
	private int m_iHead = 0;
	/** 尾. */
	private int m_iTail = 0;
	/** m_bUseLock使用锁. */
	private boolean m_bUseLock = false;
	/** m_lock锁对象. */
	private Lock m_lock = null;

	/**
	 * 初始化.
	 * 
	 * @param iMaxSize
	 *            缓冲区大小
	 * 
	 * @return 成功返回0，否则返回-1
	 */
	public int AudioBufferInit(int iMaxSize) {

		if (0 >= iMaxSize)
			return -1;

		if (null == (m_bBuffer = new byte[iMaxSize])) {
			return -1;
		}

		m_iMaxSize = iMaxSize;

		// The flag is read only at this point, so turning locking on after init leaves m_lock
		// unset.
		if (m_bUseLock)
			m_lock = new ReentrantLock();

		return 0;
	}

	/**
	 * 反初始化.
	 * 
	 * @return 返回0
	 */
	public int AudioBufferUnInit() {

		m_iMaxSize = 0;
		m_iCurSize = 0;
		m_iHead = 0;
		m_iTail = 0;
		m_bBuffer = null;

		return 0;
	}

	/**
	 * 清空缓冲区.
	 */
	public void AudioBufferClear() {

		// Only the indices are reset, so the old bytes stay in the array but can no longer be
		// read.
		m_iHead = 0;
		m_iTail = 0;
		m_iCurSize = 0;
	}

	/**
	 * 获取缓冲区的最大大小.
	 * 
	 * @return 缓冲区最大字节数
	 */
	public int GetMaxSize() {

		return m_iMaxSize;
	}

	/**
	 * 获取缓冲区当前大小.
	 * 
	 * @return 返回缓冲区中的数据字节数
	 */
	public int GetCurSize() {

		if (m_bUseLock)
			m_lock.lock();

		int iHead = m_iHead;
		int iTail = m_iTail;

		// Equal indices always mean empty, because WriteToBuffer refuses any write that would move
		// the tail onto the head.
		if (iHead == iTail) {
			if (m_bUseLock)
				m_lock.unlock();
			return 0;
		}

		// For example, with max 8, head 6 and tail 2, the count is 8+2-6 = 4, which covers slots
		// 6, 7, 0 and 1.
		if (iHead < iTail)
			m_iCurSize = iTail - iHead;
		else if (iHead > iTail)
			m_iCurSize = m_iMaxSize + iTail - iHead;

		if (m_bUseLock)
			m_lock.unlock();

		return m_iCurSize;
	}

	/**
	 * 获取缓冲区可用大小.
	 * 
	 * @return 返回缓冲区可用字节数
	 */
	public int GetAvaibleSize() {

		if (m_bUseLock)
			m_lock.lock();

		int iHead = m_iHead;
		int iTail = m_iTail;

		if (iHead == iTail) {
			if (m_bUseLock)
				m_lock.unlock();
			return m_iMaxSize;
		}

		if (iHead < iTail) {
			m_iCurSize = iTail - iHead;
		} else if (iHead > iTail) {
			m_iCurSize = m_iMaxSize + iTail - iHead;
		}

		if (m_bUseLock) {
			m_lock.unlock();
		}
		// With the same example (max 8, four bytes stored), this returns 4.
		return m_iMaxSize - m_iCurSize;
	}

	/**
	 * 存入数据.
	 * 
	 * @param pData
	 *            数据
	 * @param iLen
	 *            数据字节长度
	 * 
	 * @return 成功返回0，否则返回-1
	 */
	public int WriteToBuffer(byte[] pData, int iLen) {

		int iAvaible = GetAvaibleSize();

		if (0 >= iLen || iLen > iAvaible){
			Log.w("AudioBuffer","WriteToBuffer iLen <= 0 || iLen > GetAvaibleSize()",iLen," ",iAvaible, " speakerOn: ", VoipAdapterUtil.sIsSpeakerOn);
			return -1;
		}

		// For example, with max 8, head 3 and tail 0, writing 3 bytes would put the tail at 3, and
		// the buffer would then look empty. This caps the usable space at one byte less than the
		// free space.
		if ((m_iTail + iLen) % m_iMaxSize == m_iHead ) {
             Log.w("AudioBuffer","WriteToBuffer (m_iTail+1)%m_iMaxSize == m_iHead ", m_iTail, " ", m_iHead, " ", m_iMaxSize, " speakerOn: ", VoipAdapterUtil.sIsSpeakerOn);
             return -1;
        }

		if (m_bUseLock)
			m_lock.lock();

		int iHead = m_iHead;
		int iTail = m_iTail;

		if (iHead <= iTail) {
			// For example, with max 8, tail 6 and iLen 4, two bytes go to slots 6 and 7 and two go
			// to slots 0 and 1. The tail then ends at 2.
			if (iLen <= m_iMaxSize - iTail) {
				System.arraycopy(pData, 0, m_bBuffer, iTail, iLen);
				m_iTail = (m_iTail + iLen) % m_iMaxSize;
			} else {
				// 写到末尾后回绕到缓冲区开头
				System.arraycopy(pData, 0, m_bBuffer, iTail, m_iMaxSize
						- iTail);
				System.arraycopy(pData, m_iMaxSize - m_iTail, m_bBuffer, 0,
						iLen - (m_iMaxSize - m_iTail));
				m_iTail = iLen - (m_iMaxSize - m_iTail);
				m_iTail = m_iTail % m_iMaxSize;
			}

		} else {

			// When the head is ahead of the tail, the free space runs in one block from the tail
			// up to the head, so one copy is enough.
			System.arraycopy(pData, 0, m_bBuffer, iTail, iLen);
			m_iTail = (m_iTail + iLen) % m_iMaxSize;
		}

		if (m_bUseLock)
			m_lock.unlock();

		return 0;
	}

	/**
	 * 取出数据.
	 * 
	 * @param pData
	 *            数据
	 * @param iLen
	 *            数据字节长度
	 * 
	 * @return 成功返回0，否则返回-1
	 */
	public int ReadFromBuffer(byte[] pData, int iLen) {

		int ilen = GetCurSize();

		if (iLen <= 0 || iLen > ilen || null == pData) {
			return -1;
		}

		if (m_iHead == m_iTail) {
			Log.w("AudioBuffer","ReadFromBuffer m_iHead == m_iTail ", m_iHead, " ", m_iHead);
			return -1;
		}

		if (m_bUseLock)
			m_lock.lock();

		// The data is in one block here, and iLen is no more than tail minus head, so the head can
		// advance without wrapping.
		if (m_iHead < m_iTail) {
			// iHead iLen iTail
			System.arraycopy(m_bBuffer, m_iHead, pData, 0, iLen);
			m_iHead += iLen;
		} else {
			if (iLen <= m_iMaxSize - m_iHead) {
				// iLen iHead
				System.arraycopy(m_bBuffer, m_iHead, pData, 0, iLen);
				m_iHead = (m_iHead + iLen) % m_iMaxSize;
			} else {
				// 读到末尾后回绕到缓冲区开头
				System.arraycopy(m_bBuffer, m_iHead, pData, 0, m_iMaxSize
						- m_iHead);
				System.arraycopy(m_bBuffer, 0, pData, m_iMaxSize - m_iHead,
						iLen - (m_iMaxSize - m_iHead));
				// For example, with max 8, head 6 and iLen 4, slots 6 and 7 and then 0 and 1 are
				// copied, and the head ends at 2.
				m_iHead = iLen - (m_iMaxSize - m_iHead);
			}

		}

		if (m_bUseLock)
			m_lock.unlock();

		return 0;
	}

	/**
	 * 取出数据(只从缓冲区移走，本身不存储).
	 * 
	 * @param iLen
	 *            数据字节长度
	 * 
	 * @return 成功返回0，否则返回-1
	 */
	public int ReadFromBufferNoStorage(int iLen) {

		if (iLen <= 0 || iLen > GetCurSize()) {
			return -1;
		}

		if (m_iHead == m_iTail) {
			return -1;
		}

		if (m_bUseLock)
			m_lock.lock();

		// This moves the head exactly as ReadFromBuffer does, but copies nothing, so the bytes are
		// simply dropped.
		if (m_iHead < m_iTail) {
			m_iHead += iLen;
		} else {
			if (iLen <= m_iMaxSize - m_iHead) {
				// iLen iHead
				m_iHead = (m_iHead + iLen) % m_iMaxSize;
			} else {
				m_iHead = iLen - (m_iMaxSize - m_iHead);
			}

		}

		if (m_bUseLock)
			m_lock.unlock();

		return 0;
	}

	/**
	 * 输出缓冲区.
	 */
	public void PaintData() {

		if (m_bBuffer == null)
			return;

		if (GetCurSize() == 0) {
			System.out.println("The Buffer is empty!");
			return;
		}
		if (GetCurSize() == m_iMaxSize) {
			System.out.println("The Buffer is full!");
		}
		int iHead = m_iHead;
		int iTail = m_iTail;

		if (iHead < iTail) {
			for (; iHead < m_iTail; iHead++)
				System.out.printf("%5d", m_bBuffer[iHead]);
			System.out.println();
		} else if (iHead > iTail) {
			for (; iHead < m_iMaxSize; iHead++)
				System.out.printf("%5d", m_bBuffer[iHead]);
			for (int i = 0; i < m_iTail; i++)
				System.out.printf("%5d", m_bBuffer[i]);
			System.out.println();
		}
	}

	/**
	 * 设置锁类型，true:使用锁即线程安全.
	 * 
	 * @param bUseLock
	 *            锁类型
	 */
	public void SetLock(boolean bUseLock) {
		m_bUseLock = bUseLock;
	}
}
