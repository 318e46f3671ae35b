package net.solrano;

/**
 * Simple class that holds a block Id with optional block data byte.
 * Uses string format "id[:data]"
 */
public class BlockId
{
	int 	id;
	byte 	data;
	boolean hasData;
	
	public BlockId(int newId)
	{
		id = newId;
		data = 0;
		hasData = false;
	}
	
	/**
	 * The data is always kept, so a BlockId built with data 0 matches only data 0 or a data-less id.
	 */
	public BlockId(int newId, byte newData)
	{
		id = newId;
		data = newData;
		hasData = true;
	}
	
	/**
	 * Accepts "12" or "12:3", with whitespace trimmed. Anything else, such as "abc", "1:2:3" or
	 * data outside -128..127, becomes id 0 with no data.
	 */
	public BlockId(String S)
	{
		boolean	valid = true;
		S = S.trim();
		try
		{
			id = Integer.parseInt(S);
			data = 0;
			hasData = false;
		}
		catch(NumberFormatException e)
		{
			String[] values = S.split(":");
			if(values.length==2)
			{
				try
				{
					id = Integer.parseInt(values[0]);
					data = Byte.parseByte(values[1]);
					hasData = true;
				}
				catch(NumberFormatException ee)
				{
					valid = false;
				}
			}
			else
				valid = false;
		}
		
		if(!valid)
		{
			id = 0;
			data = 0;
			hasData = false;
		}
	}
	
	public int getId()
	{
		return id;
	}
	
	public byte getData()
	{
		return data;
	}
	
	public boolean hasData()
	{
		return hasData;
	}
	
	public String toString()
	{
		String	out = new String();
		out += String.valueOf(id);
		if(hasData)
			out += ":" + String.valueOf(data);
				
		return out;
	}
	
	/**
	 * Data is compared only when both have data, so the order does not matter.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		
		if(!(obj instanceof BlockId))
			return false;
		
		BlockId rhs = (BlockId)obj;
		if(rhs.id != this.id)
			return false;
		
		/*=========================
		 * Here, we are comparing two BlockId objects, so they must
		 * have the same data objects iff both objects have data
		 * =======================*/
		if(rhs.hasData && hasData)
		{
			if(rhs.data == this.data)
				return true;
			else
				return false;
		}
		else
			return true;
	}
	
	@Override
	public int hashCode()
	{
		// The hash uses the id alone, so ids equal under equals share a hash.
		return 37*id;
	}
}
