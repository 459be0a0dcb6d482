// The app's Parse backend: parse-server on 127.0.0.1:1337, data in the private PostgreSQL cluster
// that with-backend.sh starts. The id and client key are the ones Aviso names.
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // no log files
const { ParseServer } = require('parse-server');

ParseServer.startApp({
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: 'local-master-key',
  databaseURI: 'postgres://postgres@127.0.0.1:54329/parse',
  serverURL: 'http://127.0.0.1:1337/parse',
  mountPath: '/parse',
  host: '127.0.0.1',
  port: 1337,
  allowCustomObjectId: true,
});
