// Stand-in server: Places (skeleton)
class Places {
	static StubServer.Res google(StubServer.Req r) throws Exception { return null; }
}
