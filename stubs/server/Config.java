// Stand-in server: Config (skeleton)
class Config {
	static StubServer.Res uiZip(StubServer.Req r) throws Exception { return null; }
}
