/*
 * Value pair of a database file name and schema version, compared on both fields for equality and
 * hashing.
 */
package ctrip.business.orm;

public class DBProp
{
	public String dbFileName;
	public int dbVersion;
	public DBProp(String dbfile,int dbVer){
		dbFileName=dbfile;
		dbVersion=dbVer;
	}
	public boolean equals(Object object)
	{
		if (object instanceof DBProp)
		{
			DBProp dbProp = (DBProp) object;
			return dbFileName.equals(dbProp.dbFileName) && (dbVersion == dbProp.dbVersion);
		}
		return false;
	}
	
	public int hashCode()
	{
		// Equal props always give equal hashes; version 0 maps every name to 0.
		return dbFileName.hashCode() * dbVersion;
	}
	
}
